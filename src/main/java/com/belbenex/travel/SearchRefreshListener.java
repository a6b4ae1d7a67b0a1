/*
 * Handles pull state on the search result list for whichever adapter it holds. A refresh only
 * resets the shared page to 1, while load-more advances the page and runs the matching travel or
 * user search.
 */
package com.belbenex.travel;

import com.belbenex.travel.view.RefreshStateListener;

final class SearchRefreshListener implements RefreshStateListener {

	final SearchActivity activity;
	
	SearchRefreshListener(SearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onRefreshStateChanged(boolean refresh) {
		if (activity.resultList.getAdapter() == activity.travelAdapter) {
			if (refresh) {
				activity.page = 1;
			} else {
				activity.page++;
				activity.searchTravels();
			}
		} else {
			if (refresh) {
				activity.page = 1;
			} else {
				activity.page++;
				activity.searchUsers();
			}
		}
	}
	
}
