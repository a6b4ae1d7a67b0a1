/*
 * Turns the list's refresh callbacks into loads. A reset restarts at page 1, otherwise the next
 * page is requested, and pageReset is passed on as the paged flag.
 */
package com.belbenex.travel;

import com.belbenex.travel.view.RefreshStateListener;

final class TravelRefreshListener implements RefreshStateListener
{
	final UserTravelFragment fragment;

	TravelRefreshListener(UserTravelFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onRefreshStateChanged(boolean pageReset)
	{
		if (pageReset)
			fragment.page = 1;
		else
			fragment.page++;
		fragment.loadTravels(pageReset, false, false);
	}
}
