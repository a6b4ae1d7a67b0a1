/*
 * Lowers the user page's travel count by one when the update-travel-count broadcast arrives, then
 * relabels the travels button with the new number.
 */
package com.belbenex.travel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belbenex.travel.receiver.IntentActions;

final class TravelCountReceiver extends BroadcastReceiver {
	private final UserFragment fragment;

	TravelCountReceiver(UserFragment userFragment) {
		fragment = userFragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(IntentActions.updateTravelCount)) {
			// travelCount is kept as text, so "3" becomes 2 and is stored back as "2". Non-numeric
			// text makes Integer.valueOf throw.
			int myTravelCount = Integer.valueOf(fragment.travelCount);
			myTravelCount--;
			fragment.travelCount = myTravelCount + "";
			fragment.travelsButton.setText(fragment.travelCount + "\n旅行");
		}
	}
}
