// Stand-in for the AMap Location SDK V1.x LocationManagerProxy: hands on to Android's LocationManager.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {

    private final Context context;
    private final LocationManager manager;
    private boolean gpsEnable;
    private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

    private LocationManagerProxy(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void setGpsEnable(boolean enable) {
        gpsEnable = enable;
    }

    /** "lbs" is AMap's mixed provider: network, plus GPS when enabled. */
    private List<String> providers(String provider) {
        List<String> names = new ArrayList<String>();
        List<String> all = manager.getAllProviders();
        if ("lbs".equals(provider)) {
            if (all.contains(LocationManager.NETWORK_PROVIDER)) names.add(LocationManager.NETWORK_PROVIDER);
            if (gpsEnable && all.contains(LocationManager.GPS_PROVIDER)) names.add(LocationManager.GPS_PROVIDER);
        } else if (all.contains(provider)) {
            names.add(provider);
        }
        return names;
    }

    public boolean isProviderEnabled(String provider) {
        for (String name : providers(provider)) {
            if (manager.isProviderEnabled(name)) return true;
        }
        return false;
    }

    public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        removeUpdates(listener);
        LocationListener relay = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(toAMapLocation(location));
            }

            @Override
            public void onProviderEnabled(String name) {
                listener.onProviderEnabled(name);
            }

            @Override
            public void onProviderDisabled(String name) {
                listener.onProviderDisabled(name);
            }
        };
        listeners.put(listener, relay);
        Location last = null;
        for (String name : providers(provider)) {
            try {
                manager.requestLocationUpdates(name, minTime, minDistance, relay, Looper.getMainLooper());
                Location known = manager.getLastKnownLocation(name);
                if (known != null && (last == null || known.getTime() > last.getTime())) last = known;
            } catch (SecurityException e) {
                Log.w("LocationManagerProxy", "no location permission for " + name, e);
            }
        }
        // The freshest last known fix is handed on first, as a normal callback on the main thread.
        if (last != null) {
            final Location first = last;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listeners.containsKey(listener)) listener.onLocationChanged(toAMapLocation(first));
                }
            });
        }
    }

    AMapLocation toAMapLocation(Location location) {
        Address address = null;
        try {
            if (Geocoder.isPresent()) {
                List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) address = found.get(0);
            }
        } catch (Exception e) {
            Log.w("LocationManagerProxy", "no address for the fix", e);
        }
        return new AMapLocation(location, address);
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener relay = listeners.remove(listener);
        if (relay != null) manager.removeUpdates(relay);
    }

    public void destory() {
        for (LocationListener relay : listeners.values()) manager.removeUpdates(relay);
        listeners.clear();
    }
}
