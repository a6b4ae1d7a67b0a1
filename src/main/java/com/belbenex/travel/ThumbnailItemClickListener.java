/*
 * Stores the tapped grid position as the thumbnail screen's resultCode before leaving through
 * onBackPressed; tapping the third cell, for example, gives 2.
 */
package com.belbenex.travel;

import android.view.View;
import android.widget.AdapterView;

final class ThumbnailItemClickListener implements AdapterView.OnItemClickListener {
	final ShowImageThumbnailActivity activity;

	ThumbnailItemClickListener(final ShowImageThumbnailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.resultCode = position;
		activity.onBackPressed();
	}
}
