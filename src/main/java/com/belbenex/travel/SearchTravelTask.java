/*
 * Searches travels by the activity's keyword in the background and shows them in the activity's
 * shared result list. doInBackground fetches one page and reduces the outcome to a code: 1 for
 * results, 0 for an empty page, -1 for no response or an unparsable one. onPostExecute picks the
 * screen state from that code and the page number. The page lives in the activity, so it is set
 * before the task starts, and a failed later page moves it back.
 */
package com.belbenex.travel;

import android.view.View;

import com.belbenex.travel.bean.TravelBean;
import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;
import com.belbenex.travel.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class SearchTravelTask extends BackgroundTask {

	final SearchActivity activity;
	/**
	 * Parsed page handed from the background step to onPostExecute.
	 */
	private ArrayList<TravelBean> results;
	
	SearchTravelTask(SearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method_name", "seaOrg");
		map.put("page", activity.page + "");
		map.put("orgName", activity.keyword);
		map.put("uid", activity.userId);
		String jsonString = new ApiClient(activity.getApplicationContext()).postForm(map, null);
		if (jsonString != null) {
			results = JsonUtils.parseTravelList(jsonString);
			if (results != null) {
				if (!results.isEmpty()) {
					// For pages after the first, the list's load-more state is marked successful
					// as soon as data arrives.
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
		// Only a first-page search covers the screen with the progress layer. Later pages leave it
		// alone.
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
			// The travel adapter is put back only if a user search left the other adapter in the
			// list.
			if (activity.resultList.getAdapter() != activity.travelAdapter) {
				activity.resultList.setAdapter(activity.travelAdapter);
			}
			// Page 1 replaces earlier results and later pages append. Count is reset to the full
			// size each time.
			if (activity.page == 1) {
				activity.travelAdapter.count = 0;
				activity.travelAdapter.items.clear();
			}
			activity.travelAdapter.items.addAll(results);
			activity.travelAdapter.count = activity.travelAdapter.items.size();
			activity.travelAdapter.notifyDataSetChanged();
			activity.resultList.resetHintState();
			break;
		case 0:
			// An empty first page shows a message in the progress layer, and an empty later page
			// marks the list as ended.
			if (activity.page == 1) {
	            activity.progressLayer.setVisibility(View.VISIBLE);
	            activity.progressBar.setVisibility(View.GONE);
	            activity.progressText.setVisibility(View.VISIBLE);
	            activity.progressText.setText("没有相关旅行");
	            activity.resultList.resetHintState();
	        } else {
				activity.progressLayer.setVisibility(View.GONE);
				activity.resultList.setVisibility(View.VISIBLE);
	            activity.resultList.setEnded();
			}
			break;
		case -1:
			// A failed first page shows a retry prompt only when nothing is listed yet. Otherwise
			// the progress layer goes and the current results stay untouched.
			if (activity.page == 1) {
				if (activity.travelAdapter.isEmpty()) {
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
		// Runs after every outcome, including the empty and failed ones.
		activity.resultList.postScrollBack();
	}

}
