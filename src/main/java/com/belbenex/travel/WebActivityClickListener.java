/*
 * Routes clicks from the web screen's buttons. Back goes through the activity's onBackPressed,
 * share opens WebActivity's share dialog, and any other view id is ignored.
 */
package com.belbenex.travel;

import android.view.View;

/**
 * Back and share buttons of the web screen.
 */
final class WebActivityClickListener implements View.OnClickListener {
	final WebActivity activity;

	WebActivityClickListener(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			activity.onBackPressed();
			break;
		case R.id.ib_share:
			WebActivity.showShareDialog(activity);
			break;
		}
	}
}
