/*
 * Tapping an empty part of the map hides the info window of the marker that MarkerClickListener
 * last recorded. With no recorded marker, it does nothing.
 */
package com.belbenex.travel;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;

final class MapClickListener implements AMap.OnMapClickListener{
	
	MapClickListener(MapRouteActivity activity){
		this.activity = activity;
	}
	
	final MapRouteActivity activity;

	@Override
	public final void onMapClick(LatLng latLng) {
		if (this.activity.selectedMarker != null)
			this.activity.selectedMarker.hideInfoWindow(); // 隐藏显示的Marker信息
	}
}
