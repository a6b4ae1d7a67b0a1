/*
 * Restarts the friend list from page 1 when the tap-to-reload text is tapped, disabling that text
 * first so repeated taps don't start more loads.
 */
package com.belbenex.travel;

import android.view.View;

final class UserFriendFragmentClickListener implements View.OnClickListener {
	final UserFriendFragment fragment;
	
	UserFriendFragmentClickListener(UserFriendFragment friendFragment) {
		fragment = friendFragment;
	}

	@Override
	public final void onClick(View view) {
		if (view == fragment.emptyText) {
			fragment.emptyText.setEnabled(false);
			fragment.page = 1;
			fragment.loadFriends(false, true);
		}
	}

}
