/*
 * Handles taps on a traveller's follow button: it disables the button, reads the row index from
 * the button's string tag, and calls unfollow or follow on the fragment depending on the
 * traveller's isfollow flag.
 */
package com.belbenex.travel;

import android.view.View;

import com.belbenex.travel.bean.TravellerBean;

final class FollowButtonClickListener implements View.OnClickListener
{
	final TravellerListAdapter adapter;

	FollowButtonClickListener(TravellerListAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v)
	{
		v.setEnabled(false);
		int index = Integer.valueOf((String) v.getTag());
		TravellerBean traveller = (TravellerBean) adapter.travellers.get(index);
		// 1代表已经关注，走取消关注流程
		if (traveller.isfollow.equals("1"))
			adapter.fragment.unfollowTraveller(v, traveller);
		else
			adapter.fragment.followTraveller(v, traveller);
	}
}
