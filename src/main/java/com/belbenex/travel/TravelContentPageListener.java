/*
 * On each refresh state change, the travel is reloaded without the loading overlay. When the state
 * turns off, the next page is requested, or page 1 if only the header row is loaded (page 1).
 */
package com.belbenex.travel;

import com.belbenex.travel.view.RefreshStateListener;

final class TravelContentPageListener
	implements RefreshStateListener
{
	final TravelContentActivity activity;
	
	TravelContentPageListener(TravelContentActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onRefreshStateChanged(boolean refreshing)
	{
		if (!refreshing)
		{
			if (activity.page > 1)
				activity.startPage++;
			else
				activity.startPage = 1;
		}
		
		activity.loadTravel(false, false);
	}
}
