/*
 * Turns pull-to-refresh events into paging for the tag search screen. A header refresh resets the
 * page to 1, a footer load moves it up by one, and both then reload content.
 */
package com.belbenex.travel;

import com.belbenex.travel.view.RefreshStateListener;

final class SearchTagPageListener implements RefreshStateListener {
	final SearchSelectiveTagContentActivity activity;

	SearchTagPageListener(final SearchSelectiveTagContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRefreshStateChanged(final boolean headerRefresh) {
		if (headerRefresh)
			activity.page = 1;
		else
			activity.page++;
		activity.loadContent(headerRefresh, false);
	}
}
