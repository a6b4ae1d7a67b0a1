/*
 * Fills the activity's album list in the background. The progress bar is shown before the load and
 * hidden after it, and then the grid is refreshed.
 */
package com.belbenex.travel;

import android.view.View;

import com.belbenex.travel.util.BackgroundTask;

final class LoadAlbumTask extends BackgroundTask {

	private final PhotoAlbumActivity activity;

	LoadAlbumTask(PhotoAlbumActivity albumActivity) {
		activity = albumActivity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// 获取相册各个相册的信息
		PhotoAlbumActivity.loadAlbums(activity);
		// The adapter reports itemCount as its size, so it is set from albums before onPostExecute
		// calls notifyDataSetChanged.
		activity.itemCount = activity.albums.size();
		return null;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		activity.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected final void onPostExecute(Object result) {
		// 更新列表
		activity.progressBar.setVisibility(View.GONE);
		activity.adapter.notifyDataSetChanged();
	}
}
