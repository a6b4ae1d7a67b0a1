/*
 * Routes clicks on the user-info editing screen to the activity. Every click first removes focus
 * and the cursor from the city field. Then the back button goes back, the save button saves, and
 * the header or avatar opens the avatar chooser.
 */
package com.belbenex.travel;

import android.view.View;

/**
 * <code>View.OnClickListener</code> for user info alter
 * 
 */
final class AlterUserInfoClickListener implements View.OnClickListener {
	final AlterUserInfosActivity activity;

	AlterUserInfoClickListener(final AlterUserInfosActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		AlterUserInfosActivity.setFocusEnabled(activity.cityEdit, false);
		activity.cityEdit.clearFocus();
		activity.cityEdit.setCursorVisible(false);
		if (v == activity.backButton) {
			activity.onBackPressed();
		} else if (v == activity.saveButton) {
			AlterUserInfosActivity.saveUserInfo(activity);
		} else if (v == activity.headerLayout || v == activity.avatarView) {
			AlterUserInfosActivity.showAvatarChooser(activity);
		}
	}
}
