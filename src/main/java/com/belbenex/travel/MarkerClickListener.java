/*
 * Shows a tapped marker's info window and stores the marker as selectedMarker, where
 * MapClickListener can find and hide it.
 */
package com.belbenex.travel;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;

final class MarkerClickListener implements AMap.OnMarkerClickListener{
	
	MarkerClickListener(MapRouteActivity activity){
		this.activity = activity;
	}
	
	final MapRouteActivity activity;

	@Override
	public final boolean onMarkerClick(Marker marker) {
		marker.showInfoWindow();
		this.activity.selectedMarker = marker;
		// Returning true reports the click as handled by this listener.
		return true;
	}
}
