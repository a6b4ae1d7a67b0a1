// Stand-in for the AMap Location SDK V1.x listener (the vendor jar is not served).
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
