/*
 * Routes taps on the search bar's controls to the activity.
 */
package com.belbenex.travel;

import android.view.View;

final class SearchClickListener implements View.OnClickListener {

	final SearchActivity activity;
	
	SearchClickListener(SearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_cancel:
			// Cancel works in two steps: while results or the progress layer are showing it only
			// hides them. The activity closes only when neither is visible.
			if (activity.resultList.getVisibility() == View.VISIBLE || activity.progressLayer.getVisibility() == View.VISIBLE) {
				activity.resultList.setVisibility(View.GONE);
				activity.progressLayer.setVisibility(View.GONE);
			} else {
				activity.finish();
			}
			break;
		case R.id.tv:
			activity.search();
			break;
		// The type label and its triangle both open the same type popup.
		case R.id.tv_search_type:
			activity.showTypePopup();
			break;
		case R.id.iv_inverted_triangle:
			activity.showTypePopup();
			break;
		}
	}

}
