/*
 * Searches users by the activity's keyword in the background and shows them in the same result
 * list the travel search uses. doInBackground sends the page request and returns 1 for travellers
 * found, 0 for an empty page or -1 when the response is missing or does not parse. onPostExecute
 * turns that code and the page number into the visible state. The page is shared with the activity
 * and is rolled back when a later page fails.
 */
package com.belbenex.travel;

import android.view.View;

import com.belbenex.travel.bean.TravellerBean;
import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;
import com.belbenex.travel.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class SearchUserTask extends BackgroundTask {

	final SearchActivity activity;
	/**
	 * Parsed travellers kept from the background step for onPostExecute.
	 */
	private ArrayList<TravellerBean> results;
	
	SearchUserTask(SearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method_name", "seauser");
		map.put("page", activity.page + "");
		map.put("username", activity.keyword);
		map.put("uid", activity.userId);
		String jsonString = new ApiClient(activity.getApplicationContext()).postForm(map, null);
		if (jsonString != null) {
			results = JsonUtils.parseTravellers(jsonString);
			if (results != null) {
				if (!results.isEmpty()) {
					// A later page marks the list's load-more as successful once travellers
					// arrive.
					if (activity.page != 1) {
						activity.resultList.setSuccessed(false);
					}
					return 1;
				} else {
					return 0;
				}
			}
		}
		return -1;
	}
	
	@Override
    protected final void onPreExecute() {
		// Only the first page covers the screen with the progress layer.
		if (activity.page == 1) {
			activity.progressLayer.setVisibility(View.VISIBLE);
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.progressText.setVisibility(View.GONE);	
		}
	}
	
	@Override
    protected final void onPostExecute(Object param) {
		switch ((Integer) param) {
		case 1:
			activity.progressLayer.setVisibility(View.GONE);
			activity.resultList.setVisibility(View.VISIBLE);
			// The result list is switched to the user adapter if travels were showing.
			if (activity.resultList.getAdapter() != activity.userAdapter) {
				activity.resultList.setAdapter(activity.userAdapter);
			}
			// The first page replaces earlier users and later pages append. Count always matches
			// the item list.
			if (activity.page == 1) {
				activity.userAdapter.count = 0;
				activity.userAdapter.items.clear();
			}
			activity.userAdapter.items.addAll(results);
			activity.userAdapter.count = activity.userAdapter.items.size();
			activity.userAdapter.notifyDataSetChanged();
			activity.resultList.resetHintState();
			break;
		case 0:
			// No users on the first page shows a message in the progress layer, while an empty
			// later page marks the list ended.
			if (activity.page == 1) {
	            activity.progressLayer.setVisibility(View.VISIBLE);
	            activity.progressBar.setVisibility(View.GONE);
	            activity.progressText.setVisibility(View.VISIBLE);
	            activity.progressText.setText("没有相关用户");
	            activity.resultList.resetHintState();
	        } else {
				activity.progressLayer.setVisibility(View.GONE);
				activity.resultList.setVisibility(View.VISIBLE);
	            activity.resultList.setEnded();
			}
			break;
		case -1:
			// A failed first page shows a retry prompt only when nothing is listed yet. Otherwise
			// the progress layer goes and the current users stay untouched.
			if (activity.page == 1) {
				if (activity.userAdapter.isEmpty()) {
					activity.progressLayer.setVisibility(View.VISIBLE);
					activity.progressBar.setVisibility(View.GONE);
					activity.progressText.setVisibility(View.VISIBLE);
					activity.progressText.setText("点击重新搜索");
					activity.progressText.setEnabled(true);
					activity.resultList.resetHintState();
				} else {
					activity.progressLayer.setVisibility(View.GONE);
				}
			} else {
				activity.progressLayer.setVisibility(View.GONE);
				activity.resultList.setVisibility(View.VISIBLE);
				activity.resultList.setFailed(false);
				activity.page--;
			}
			break;
		}
		// Runs after every outcome code.
		activity.resultList.postScrollBack();
	}
	
}
