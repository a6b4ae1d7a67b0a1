/*
 * Handles the route screen's buttons. The back button acts like the system back key. The route
 * button plans the route again.
 */
package com.belbenex.travel;

import android.view.View;

import com.amap.api.services.route.RouteSearch;

final class MapRouteClickListener implements View.OnClickListener{
	
	MapRouteClickListener(MapRouteActivity activity){
		this.activity = activity;
	}
	
	final MapRouteActivity activity;

	@Override
	public final void onClick(View v) {
		if (v == this.activity.backButton) {
			this.activity.onBackPressed();
		} else if (v == this.activity.routeButton) {
			// 重新路线规划
			this.activity.routeSearch = new RouteSearch(this.activity);
			this.activity.routeSearch.setRouteSearchListener(this.activity.routeSearchListener);
			MapRouteActivity.startLocation(this.activity);
		}
	}
}
