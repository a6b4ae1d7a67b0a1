/*
 * Listens for the delete-travel broadcast and starts the removal animation on the matching row of
 * the fragment's list.
 */
package com.belbenex.travel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.belbenex.travel.receiver.IntentActions;

final class TravelDeletedReceiver extends BroadcastReceiver
{
	final UserTravelFragment fragment;

	TravelDeletedReceiver(UserTravelFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals(IntentActions.deleteTravelBean))
		{
			// -1 marks a missing extra and fails the range check below.
			int rootIndex = intent.getIntExtra("index", -1);
			if (rootIndex >= 0 && rootIndex < fragment.adapter.items.size())
			{
				// The absolute index minus the first visible position gives the child among the
				// rows currently shown.
				View view = fragment.listView.getChildView(rootIndex - fragment.listView.getFirstVisiblePosition());
				UserTravelFragment.playDeleteAnimation(fragment, view, rootIndex);
			}
		}
	}
}
