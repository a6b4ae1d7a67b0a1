/*
 * Starts registration only when the activity's input check returns true; otherwise the click does
 * nothing.
 */
package com.belbenex.travel;

import android.view.View;

final class RegisterClickListener implements View.OnClickListener {
	private final RegisterActivity activity;

	RegisterClickListener(RegisterActivity registerActivity) {
		activity = registerActivity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.checkInput())
			activity.register();
	}
}
