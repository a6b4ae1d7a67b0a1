/*
 * Copies web page load progress into the activity's progress bar. The bar is hidden once progress
 * reaches 100 and shown for any lower value.
 */
package com.belbenex.travel;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class OfficialProgressChromeClient extends WebChromeClient {
	private final OfficialActivitiesActivity activity;

	OfficialProgressChromeClient(OfficialActivitiesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		activity.progressBar.setProgress(newProgress);
		if (newProgress == 100)
			activity.progressBar.setVisibility(View.GONE);
		else
			activity.progressBar.setVisibility(View.VISIBLE);
	}
}
