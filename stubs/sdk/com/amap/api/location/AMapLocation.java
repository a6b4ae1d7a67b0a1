// Stand-in for the AMap Location SDK V1.x fix: an android.location.Location with the address in extras "desc".
package com.amap.api.location;

import android.location.Address;
import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {

    /** Copies the fix and puts the address (if any) in extras "desc", as V1.x did. */
    public AMapLocation(Location location, Address address) {
        // Coordinates are copied unchanged from Android's fix (WGS-84), while the AMap SDK reports
        // GCJ-02 coordinates inside China.
        super(location);
        Bundle extras = new Bundle();
        if (address != null) {
            StringBuilder desc = new StringBuilder();
            for (String part : new String[] {address.getAdminArea(), address.getLocality(),
                    address.getSubLocality(), address.getThoroughfare(), address.getFeatureName()}) {
                if (part != null && desc.indexOf(part) < 0) desc.append(desc.length() > 0 ? " " : "").append(part);
            }
            if (desc.length() == 0 && address.getMaxAddressLineIndex() >= 0) desc.append(address.getAddressLine(0));
            extras.putString("desc", desc.toString());
        }
        setExtras(extras);
    }
}
