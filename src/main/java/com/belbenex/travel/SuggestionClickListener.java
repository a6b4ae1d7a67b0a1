/*
 * Handles the suggestions screen's buttons. Back leaves, while publish rejects blank or
 * whitespace-only text with a toast. Otherwise it disables publish and starts SendSuggestionTask,
 * which enables the button again when done.
 */
package com.belbenex.travel;

import android.view.View;

final class SuggestionClickListener implements View.OnClickListener {
	final SuggestionsActivity activity;

	SuggestionClickListener(final SuggestionsActivity suggestionsActivity) {
		activity = suggestionsActivity;
	}

	@Override
	public final void onClick(View v) {
		if (v == activity.backButton)
			activity.onBackPressed();
		if (v == activity.publishButton) {
			if (!activity.adviceEdit.getText().toString().trim().equals("")) {
				// Kept disabled while the task runs, so repeated taps cannot start a second send.
				activity.publishButton.setEnabled(false);
				(new SendSuggestionTask(activity)).execute(new Void[0]);
			} else {
				activity.showMediumToast("建议内容不能为空");
			}
		}
	}

}
