/*
 * Turns the menu tap into a deletion. It closes the popup, finds the row view for the travel's
 * position and passes both to UserTravelFragment.deleteTravel. itemPosition is ignored, because
 * the menu has a single entry.
 */
package com.belbenex.travel;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * Handles the single "删除旅行？" menu entry for the travel at position.
 */
final class DeleteTravelMenuItemClickListener implements AdapterView.OnItemClickListener
{
	final UserTravelFragment fragment;
	private final ListView menuList;
	private final int position;

	DeleteTravelMenuItemClickListener(UserTravelFragment fragment, ListView menuList, int position)
	{
		this.fragment = fragment;
		this.menuList = menuList;
		this.position = position;
	}

	/**
	 * The popup is read from the menu list's tag, so that tag must hold the PopupWindow when the
	 * menu is built.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int itemPosition, long id)
	{
		((PopupWindow) menuList.getTag()).dismiss();
		// 获取要删除的条目对应的View
		View itemView = fragment.listView.getChildView(position - fragment.listView.getFirstVisiblePosition());
		// The row view was looked up relative to the first visible row: position 7 with row 5 at
		// the top is child 2.
		UserTravelFragment.deleteTravel(fragment, itemView, position);
	}
}
