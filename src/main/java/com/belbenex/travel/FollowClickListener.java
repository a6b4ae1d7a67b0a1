/*
 * Follows or unfollows the traveller whose button was tapped in the friend search list. The row
 * position comes from the button's string tag, set by SearchFriendAdapter. An isfollow value of
 * "1" selects unfollow.
 */
package com.belbenex.travel;

import android.view.View;

import com.belbenex.travel.bean.TravellerBean;

final class FollowClickListener implements View.OnClickListener {

	FollowClickListener(SearchFriendAdapter adapter) {
		this.adapter = adapter;
	}

	final SearchFriendAdapter adapter;

	@Override
	public final void onClick(View view) {
		view.setEnabled(false);
		int i = Integer.valueOf((String) view.getTag());
		TravellerBean bean = (TravellerBean) adapter.items.get(i);
		if (bean.isfollow.equals("1")) {
			adapter.activity.unfollowTraveller(view, bean);
		} else {
			adapter.activity.followTraveller(view, bean);
		}
	}
}
