package com.belbenex.travel;

import android.view.View;

/**
 * Handles the back and cancel buttons of the photo album screen.
 */
final class AlbumClickListener implements View.OnClickListener {
	private final PhotoAlbumActivity activity;

	AlbumClickListener(PhotoAlbumActivity albumActivity) {
		activity = albumActivity;
	}

	@Override
	public final void onClick(View v) {
		if (v == activity.backButton)
			activity.onBackPressed();

		else if (v == activity.okButton) {
			// viewMode 0 means the album list is shown. Cancel resets it before back is
			// handled.
			activity.viewMode = 0;
			activity.onBackPressed();
		}
	}
}
