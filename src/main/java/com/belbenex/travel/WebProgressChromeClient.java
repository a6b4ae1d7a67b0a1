/*
 * Feeds the WebView's load progress, from 0 to 100, into a progress bar. At 100 it hides the bar
 * and enables the share button.
 */
package com.belbenex.travel;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

/**
 * Mirrors WebView loading progress in the progress bar. Share is enabled once the page has
 * loaded, since it sends a picture of the page.
 */
final class WebProgressChromeClient extends WebChromeClient {
	final WebActivity activity;
	private final ProgressBar progressBar;
	private final ImageButton shareButton;

	WebProgressChromeClient(WebActivity activity, ProgressBar progressBar, ImageButton shareButton) {
		this.activity = activity;
		this.progressBar = progressBar;
		this.shareButton = shareButton;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		progressBar.setProgress(newProgress);
		// Only exactly 100 counts as loaded. Any lower value, such as the start of a new load,
		// shows the bar again, while the share button stays enabled once set.
		if (newProgress == 100) {
			progressBar.setVisibility(View.GONE);
			shareButton.setEnabled(true);
		} else {
			progressBar.setVisibility(View.VISIBLE);
		}
	}
}
