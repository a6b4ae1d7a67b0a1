/*
 * Turns pull-down into a reload from page 1 and load-more into the next page, then loads without
 * the full loading overlay.
 */
package com.belbenex.travel;

import com.belbenex.travel.view.RefreshStateListener;

final class UserFriendRefreshListener implements RefreshStateListener {
	final UserFriendFragment fragment;
	
	UserFriendRefreshListener(UserFriendFragment friendFragment) {
		fragment = friendFragment;
	}

	@Override
	public final void onRefreshStateChanged(boolean refresh) {
		if (refresh) {
			fragment.page = 1;
		} else {
			fragment.page += 1;
		}
		fragment.loadFriends(refresh, false);
	}

}
