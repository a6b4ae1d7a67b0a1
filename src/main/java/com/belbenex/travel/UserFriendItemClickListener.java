/*
 * Opens the tapped traveller's profile in UserActivity.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belbenex.travel.bean.TravellerBean;

final class UserFriendItemClickListener implements
		AdapterView.OnItemClickListener {
	final UserFriendFragment fragment;
	
	UserFriendItemClickListener(UserFriendFragment friendFragment) {
		fragment = friendFragment;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view,
			int position, long id) {
		TravellerListAdapter adapter = (TravellerListAdapter) parent.getAdapter();
		// Uses the row id, not the position, as the index into the adapter's travellers, so the
		// adapter's ids must match list indices.
		TravellerBean traveller = (TravellerBean) adapter.travellers.get((int)id);
		Intent intent = new Intent(fragment.activity, UserActivity.class);
		intent.putExtra("TravellerBean", traveller);
		fragment.startActivity(intent);
	}

}
