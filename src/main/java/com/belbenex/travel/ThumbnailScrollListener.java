package com.belbenex.travel;

import android.widget.AbsListView;

import com.belbenex.travel.util.ImageLoader;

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
		// State 2 is SCROLL_STATE_FLING.
		if (scrollState == 2) {
			ImageLoader imageLoader = activity.imageLoader;
		} else {
			ImageLoader imageLoader = activity.imageLoader;
		}
	}
}
