/*
 * Listens for the travel-updated broadcast and, when it arrives, reloads the travel from page 1.
 * Broadcasts with any other action are ignored.
 */
package com.belbenex.travel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belbenex.travel.receiver.IntentActions;

final class TravelContentReceiver
	extends BroadcastReceiver
{
	final TravelContentActivity activity;
	
	TravelContentReceiver(TravelContentActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		
		if (action.equals(IntentActions.updateTravelBean))
		{
			activity.startPage = 1;
			activity.loadTravel(true, true);
		}
	}
}
