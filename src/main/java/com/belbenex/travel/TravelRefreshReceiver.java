/*
 * Listens for updateTravelBean broadcasts on behalf of UserTravelFragment. The page is reset
 * before loadTravels runs, so the reload starts from the first page. Other actions that reach this
 * receiver do nothing.
 */
package com.belbenex.travel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belbenex.travel.receiver.IntentActions;

/**
 * Reloads the user's travels from page 1 when a travel is added or changed elsewhere.
 */
final class TravelRefreshReceiver extends BroadcastReceiver
{
	final UserTravelFragment fragment;

	TravelRefreshReceiver(UserTravelFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals(IntentActions.updateTravelBean))
		{
			fragment.page = 1;
			fragment.loadTravels(false, true, false);
		}
	}
}
