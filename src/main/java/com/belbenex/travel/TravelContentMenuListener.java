package com.belbenex.travel;

import android.view.View;

import com.belbenex.travel.app.App;
import com.belbenex.travel.util.AnimUtils;
import com.belbenex.travel.view.RollTopMenuListener;

final class TravelContentMenuListener
	implements RollTopMenuListener
{
	final TravelContentActivity activity;
	
	TravelContentMenuListener(TravelContentActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onPullDown()
	{
		// The guard stops a second pull from replaying the slide-in while the menu is already
		// shown.
		if (!activity.menuShown)
		{
			activity.menuShown = true;
			// isOrganizer is true when the organizer id matches userId. The extra topMenuMy row makes
			// the menu 176dp tall instead of 112dp, e.g. 352px instead of 224px at density 2.
			if (activity.isOrganizer)
			{
				activity.topMenuMy.setVisibility(View.VISIBLE);
				activity.scrollPosition = (int) (176 * App.density);
			}
			else
				activity.scrollPosition = (int) (112 * App.density);
			
			activity.topMenu.setVisibility(View.VISIBLE);
			AnimUtils.translate(activity.topMenu, 0, 0, -activity.scrollPosition, 0, 500);
		}
	}
	
	@Override
	public final void onMove()
	{
		if (activity.menuShown)
		{
			activity.menuShown = false;
			AnimUtils.translate(activity.topMenu, 0, 0, 0, -activity.scrollPosition, 500);
		}
	}
}
