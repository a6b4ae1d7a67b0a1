/*
 * Confirms logout from the settings screen. It closes the dialog and calls the activity's logout,
 * then starts IndexActivity with clear-top and single-top flags and a fixed action string. Finally
 * it leaves the settings screen through onBackPressed.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

final class LogoutConfirmListener implements View.OnClickListener {
	final SettingsActivity activity;
	private final Dialog dialog;

	LogoutConfirmListener(final SettingsActivity activity, final Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		activity.logout();
		final Intent intent = new Intent(activity.getApplicationContext(), IndexActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setAction("注销");
		activity.startActivity(intent);
		activity.onBackPressed();
	}
}
