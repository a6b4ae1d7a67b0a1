/*
 * Validates the bind form before binding. The three trimmed texts are stored on the activity,
 * where BindTask later reads usernameText and passwordText, so they must be set before bindAccount
 * runs.
 */
package com.belbenex.travel;

import android.view.View;

/**
 * Reads the three fields of the bind screen, refuses empty or unmatched input with a toast, and
 * otherwise starts the bind.
 */
final class BindNicknameClickListener implements View.OnClickListener {
	final BindToMeActivity activity;

	BindNicknameClickListener(BindToMeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Trimming makes input of only spaces count as empty.
		activity.usernameText = activity.usernameEdit.getText().toString().trim();
		activity.passwordText = activity.passwordEdit.getText().toString().trim();
		activity.passwordConfirmText = activity.passwordConfirmEdit.getText().toString().trim();
		if (activity.usernameText.equals("")) {
			activity.showMediumToast("用户名不能为空");
		} else if (activity.passwordText.equals("")) {
			activity.showMediumToast("密码不能为空");
		} else if (!activity.passwordText.equals(activity.passwordConfirmText)) {
			activity.showMediumToast("两次输入的密码不一致");
		} else {
			BindToMeActivity.bindAccount(activity);
		}
	}
}
