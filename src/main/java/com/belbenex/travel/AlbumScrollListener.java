/*
 * Scroll listener for the photo album screen whose two callbacks are both empty, so scrolling the
 * grid triggers no extra work.
 */
package com.belbenex.travel;

import android.widget.AbsListView;

final class AlbumScrollListener implements AbsListView.OnScrollListener {

	private final PhotoAlbumActivity activity;

	AlbumScrollListener(PhotoAlbumActivity albumActivity) {
		activity = albumActivity;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
