/*
 * Maps the refresh view's pull direction to a page number and then calls loadContent with it. The
 * second argument is always false here.
 */
package com.belbenex.travel;

import com.belbenex.travel.view.RefreshStateListener;

/**
 * Restarts from page 1 on refresh; otherwise it moves to the next page, which DestinationLoadTask
 * steps back on failure.
 */
final class DestinationTravelRefreshListener implements RefreshStateListener {

	DestinationTravelRefreshListener(
			SearchDestinationContentActivity activity) {
		this.activity = activity;
	}

	final SearchDestinationContentActivity activity;

	@Override
	public final void onRefreshStateChanged(boolean refresh) {
		if (refresh) {
			// A refresh resets to page 1, so the next load-more asks for page 2.
			activity.page = 1;
		} else {
			// The page is increased before loading, so a failed load must undo the increase.
			activity.page = 1 + activity.page;
		}
		activity.loadContent(refresh, false);
	}
}
