/*
 * Fills the publish screen's coordinates and address text from AMap location fixes, while the
 * plain Android location callbacks do nothing. A fix is applied only while the location button has
 * no tag, so once that tag is set, later fixes leave the activity's latitude, longitude and
 * address as they are.
 */
package com.belbenex.travel;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

final class AMapLocationHandler implements AMapLocationListener {
    final DiaryPublishActivity activity;

    AMapLocationHandler(DiaryPublishActivity owner) {
        activity = owner;
    }

    @Override
    public final void onLocationChanged(Location location) {
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle bundle) {
    }

    @Override
    public final void onLocationChanged(AMapLocation location) {
        // A null location is ignored entirely, and a non-null tag on the location button blocks
        // the update even for a valid fix.
        if (location != null && activity.locationButton.getTag() == null) {
            activity.latitude = location.getLatitude();
            activity.longitude = location.getLongitude();
            Bundle extras = location.getExtras();
            if (extras != null) {
                // The "desc" extra is taken as the address. Spaces are stripped, so "Main St 5"
                // shows as "MainSt5", and missing extras or an empty value fall back to the fixed
                // message.
                String address = extras.getString("desc");
                if (address != null && !address.equals("")) {
                    activity.addressView.setText(address.replace(" ", ""));
                } else {
                    activity.addressView.setText("无法获得地址信息");
                }
            } else {
                activity.addressView.setText("无法获得地址信息");
            }
        }
    }
}
