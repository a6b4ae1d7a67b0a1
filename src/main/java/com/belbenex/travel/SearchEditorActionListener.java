/*
 * Starts a search when the keyboard's search action fires. It first hides the keyboard and stores
 * the trimmed text as the activity's keyword, which the search reads.
 */
package com.belbenex.travel;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.belbenex.travel.util.AppUtils;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {

	final SearchActivity activity;
	
	SearchEditorActionListener(SearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			// 点击搜索时的动作
			AppUtils.hideKeyboard(activity.getApplicationContext(), v);
			activity.keyword = activity.searchEdit.getText().toString().trim();
			// A blank or whitespace-only entry trims to empty, shows a toast and starts no search.
			if (activity.keyword.equals("")) {
				activity.showMediumToast("搜索内容不能为空");
			} else {
				activity.search();
			}
		}
		// Returns true for every action, so other editor actions are consumed as well.
		return true;
	}
	
}
