/*
 * Bridges location fixes to MapRouteActivity's driving route search. A non-null fix becomes
 * startPoint and the progress dialog gets a route-search message. An asynchronous drive query from
 * startPoint to endPoint then goes to routeSearch. DriveRouteSearchListener dismisses the same
 * progressDialog field when a drive result arrives. The plain Location callback and the provider
 * callbacks do nothing.
 */
package com.belbenex.travel;

import android.location.Location;
import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteSearch;
import com.belbenex.travel.util.DialogUtils;

/**
 * Each location fix starts a driving route search from the current position to the activity's
 * endPoint.
 */
final class RouteLocationListener implements AMapLocationListener {

    final MapRouteActivity mapActivity;

    RouteLocationListener(MapRouteActivity mapActivity) {
        this.mapActivity = mapActivity;
    }

    @Override
    public final void onLocationChanged(Location location) {}

    @Override
    public final void onLocationChanged(AMapLocation location) {
        if (location != null) {
            // 开始路径规划
            mapActivity.startPoint = new LatLonPoint(location.getLatitude(),
                    location.getLongitude());
            // An existing dialog is relabeled through its tv_content view. A new dialog is shown
            // only when the field is null.
            if (mapActivity.progressDialog != null)
                ((TextView) mapActivity.progressDialog.findViewById(R.id.tv_content)).setText("搜索驾车路线...");
            else
                mapActivity.progressDialog = DialogUtils.showMessageDialog(mapActivity, "搜索驾车路线...");
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mapActivity.startPoint, mapActivity.endPoint);
            // The query uses the default driving strategy with no pass points, no avoid areas and
            // an empty avoid-road string.
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null,
                    null, "");
            mapActivity.routeSearch.calculateDriveRouteAsyn(query);
        }
    }

    @Override
    public final void onProviderDisabled(String provider) {}

    @Override
    public final void onProviderEnabled(String provider) {}

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {}
}
