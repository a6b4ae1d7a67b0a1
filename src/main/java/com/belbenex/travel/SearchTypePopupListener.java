/*
 * Applies the search type picked in the type popup. The first row selects users (type 1) and any
 * other row selects travels (type 0). The type label is updated, and the popup, kept as the list's
 * tag, is dismissed.
 */
package com.belbenex.travel;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

final class SearchTypePopupListener implements AdapterView.OnItemClickListener {

	final SearchActivity activity;
	private final ListView popupList;
	
	SearchTypePopupListener(SearchActivity activity, ListView popupList) {
		this.activity = activity;
		this.popupList = popupList;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((PopupWindow) popupList.getTag()).dismiss();
		if (position == 0) {
			activity.searchType = 1;
			activity.typeView.setText("用户");
		} else {
			activity.searchType = 0;
			activity.typeView.setText("旅行");
		}
	}
	
}
