/*
 * Leaves the thumbnail screen from its back button after setting resultCode to -1, a value no
 * tapped position can take.
 */
package com.belbenex.travel;

import android.view.View;

final class ThumbnailBackClickListener implements View.OnClickListener {
	final ShowImageThumbnailActivity activity;

	ThumbnailBackClickListener(final ShowImageThumbnailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (v == activity.backButton) {
			activity.resultCode = -1;
			activity.onBackPressed();
		}
	}
}
