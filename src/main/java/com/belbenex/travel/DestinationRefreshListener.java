/*
 * Turns pull state changes on the destination list into page loads. A refresh restarts at page 1,
 * and any other change moves to the next page. The activity then loads with the refresh flag
 * passed along.
 */
package com.belbenex.travel;

import com.belbenex.travel.view.RefreshStateListener;

final class DestinationRefreshListener implements RefreshStateListener {

	final DestinationAdapter adapter;
	
	DestinationRefreshListener(DestinationAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final void onRefreshStateChanged(boolean refresh) {
		if (refresh) {
			adapter.page = 1;
		} else {
			adapter.page++;
		}
		adapter.activity.loadPage(adapter.listView, 1, false, refresh);
	}
	
}
