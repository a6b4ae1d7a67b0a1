// Stand-in for the old AMap Search SDK drive step (members read by map2d's DrivingRouteOverlay).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveStep {
    private final String action;
    private final String instruction;
    private final String road;
    private final float distance;
    private final List<LatLonPoint> polyline;

    public DriveStep(String action, String instruction, String road, float distance, List<LatLonPoint> polyline) {
        this.action = action;
        this.instruction = instruction;
        this.road = road;
        this.distance = distance;
        this.polyline = polyline;
    }

    public String getAction() {
        return action;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getRoad() {
        return road;
    }

    public float getDistance() {
        return distance;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
