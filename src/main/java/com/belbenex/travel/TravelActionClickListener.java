/*
 * Routes clicks in the travel list. The empty-state text reloads page 1, and views tagged
 * "a<index>" or "d<index>" open the editor or the delete menu for that row.
 */
package com.belbenex.travel;

import android.view.View;

final class TravelActionClickListener implements View.OnClickListener
{
	final UserTravelFragment fragment;

	TravelActionClickListener(UserTravelFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v)
	{
		if (v == fragment.emptyText)
		{
			fragment.emptyText.setEnabled(false);
			fragment.page = 1;
			fragment.loadTravels(false, true, false);
		}
		// The first character of the tag picks the action, and the rest is parsed as the row
		// index.
		if (v.getTag() != null)
		{
			String tag = (String) v.getTag();
			String tagType = tag.substring(0, 1);
			if (tagType.equals("a"))
			{
				int index = Integer.valueOf(tag.substring(1));
				UserTravelFragment.editTravel(fragment, index);
			}
			else if (tagType.equals("d"))
			{
				int index = Integer.valueOf(tag.substring(1));
				UserTravelFragment.showDeleteMenu(fragment, v, index);
			}
		}
	}
}
