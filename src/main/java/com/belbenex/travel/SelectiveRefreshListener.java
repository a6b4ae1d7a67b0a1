/*
 * On a pull-to-refresh, restarts the selective tags list at page 1. On a load-more, advances one
 * page. Either way it then asks the activity to load tab index 0.
 */
package com.belbenex.travel;

import com.belbenex.travel.view.RefreshStateListener;

final class SelectiveRefreshListener implements RefreshStateListener {
	final SelectiveTagsAdapter adapter;

	SelectiveRefreshListener(SelectiveTagsAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onRefreshStateChanged(boolean refresh) {
		if (refresh) {
			adapter.page = 1;
		} else {
			adapter.page++;
		}
		adapter.activity.loadPage(adapter.listView, 0, false, refresh);
	}
}
