// Stand-in for the old AMap Search SDK RouteSearch: computes a straight drive path from start to end.
package com.amap.api.services.route;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RouteSearch {

    public static final int DrivingDefault = 0;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;

        /**
         * The passedByPoints, avoidPolygons and avoidRoad arguments are dropped here, unlike the
         * AMap SDK, which sends them with the route request.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public int getMode() {
            return mode;
        }
    }

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /** Answers on the main thread with code 0 (success), as the old SDK did. */
    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        final LatLonPoint from = query.getFromAndTo().getFrom();
        final LatLonPoint to = query.getFromAndTo().getTo();
        float[] meters = new float[1];
        // The distance comes from one straight line between the two points, where the AMap SDK
        // plans a route along real roads.
        Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), meters);
        DriveStep step = new DriveStep("直行", "直行" + Math.round(meters[0]) + "米到达终点", "", meters[0],
                new ArrayList<LatLonPoint>(Arrays.asList(from, to)));
        List<DrivePath> paths = new ArrayList<DrivePath>();
        paths.add(new DrivePath(new ArrayList<DriveStep>(Arrays.asList(step))));
        final DriveRouteResult result = new DriveRouteResult(from, to, paths);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onDriveRouteSearched(result, 0);
            }
        });
    }
}
