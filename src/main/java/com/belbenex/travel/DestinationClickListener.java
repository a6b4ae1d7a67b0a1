/*
 * Handles taps on the destination search screen's back button and title view. A title showing
 * "点击登录" opens the login screen; any other title text restarts loading from page 1 as a refresh.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

final class DestinationClickListener implements View.OnClickListener {

	final SearchDestinationContentActivity activity;

	DestinationClickListener(
			SearchDestinationContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (view.getId() == R.id.ib_back) {
			activity.onBackPressed();
		} else if (view == activity.titleView) {
			// The title is disabled at once so repeated taps start no extra loads.
			// DestinationLoadTask re-enables it only when a first-page load fails while the list
			// is empty.
			view.setEnabled(false);
			if (((TextView) view).getText().toString().equals("点击登录")) {
				Intent intent = new Intent(
						activity.getApplicationContext(), LoginActivity.class);
				intent.putExtra("is_login", true);
				activity.startActivity(intent);
			} else {
				activity.page = 1;
				activity.loadContent(true, true);
			}
		}
	}
}
