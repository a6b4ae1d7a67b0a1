/*
 * Receives driving route results for MapRouteActivity and ignores bus and walking results. It
 * dismisses the progress dialog first. On error code 0 it draws the first returned path on a
 * cleared map and zooms to fit it, or shows a no-data toast when there is no path. Code 27 shows
 * the network toast, 32 the key toast, and any other code a toast that includes the number.
 */
package com.belbenex.travel;

import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

final class DriveRouteSearchListener implements RouteSearch.OnRouteSearchListener {

    final MapRouteActivity mapActivity;

    DriveRouteSearchListener(MapRouteActivity mapActivity) {
        this.mapActivity = mapActivity;
    }

    @Override
    public final void onBusRouteSearched(BusRouteResult result, int errorCode) {}

    @Override
    public final void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // The dismissal sits before every branch, so each outcome, success or error, closes the
        // dialog.
        if (mapActivity.progressDialog != null)
            mapActivity.progressDialog.dismiss();

        if (errorCode == 0) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    try {
                        DrivePath drivePath = result.getPaths().get(0);
                        // Clearing removes the map's earlier markers and overlays before the route
                        // is drawn. Only the first path is used when several come back.
                        mapActivity.aMap.clear();
                        DrivingRouteOverlay drivingOverlay = new DrivingRouteOverlay(mapActivity,
                                mapActivity.aMap, drivePath, result.getStartPos(),
                                result.getTargetPos());
                        drivingOverlay.removeFromMap();
                        drivingOverlay.addToMap();
                        drivingOverlay.zoomToSpan();
                    } catch (Exception e) {}
                } else {
                    mapActivity.showMediumToast("没有相关数据");
                }
            } else {
                mapActivity.showMediumToast("没有相关数据");
            }
        } else if (errorCode == 27) {
            mapActivity.showMediumToast("网络连接错误");
        } else if (errorCode == 32) {
            mapActivity.showMediumToast("key验证无效");
        } else {
            mapActivity.showMediumToast("未知错误，错误码为" + errorCode);
        }
    }

    @Override
    public final void onWalkRouteSearched(WalkRouteResult result, int errorCode) {}
}
