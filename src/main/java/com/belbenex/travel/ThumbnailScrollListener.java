/*
 * Scroll listener for the thumbnail grid that does nothing: both callbacks are empty, so attaching
 * it leaves scrolling behavior unchanged.
 */
package com.belbenex.travel;

import android.widget.AbsListView;

final class ThumbnailScrollListener implements AbsListView.OnScrollListener {
	final ShowImageThumbnailActivity activity;

	ThumbnailScrollListener(final ShowImageThumbnailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
