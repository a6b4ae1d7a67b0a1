// Stand-in for the old AMap Search SDK drive path: its steps and distance.
package com.amap.api.services.route;

import java.util.List;

public class DrivePath {
    private final List<DriveStep> steps;

    public DrivePath(List<DriveStep> steps) {
        this.steps = steps;
    }

    public List<DriveStep> getSteps() {
        return steps;
    }

    public float getDistance() {
        float distance = 0;
        for (DriveStep step : steps) distance += step.getDistance();
        return distance;
    }
}
