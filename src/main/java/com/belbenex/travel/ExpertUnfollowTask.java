/*
 * Unfollows one expert from the search results. doInBackground returns only the raw reply, or
 * null, and onPostExecute parses it on the UI thread. Statuses 1, -2 and -1 each get a toast, any
 * other parsed status redraws without one, and a null reply or malformed JSON shows a failure
 * toast.
 */
package com.belbenex.travel;

import android.view.View;

import com.belbenex.travel.bean.SearchExpertBean;
import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends removeInterest for the tapped expert and sets is_follow to "0" on success; the caller has
 * already disabled the button.
 */
final class ExpertUnfollowTask extends BackgroundTask {
	final SearchExpertAdapter adapter;
	private final SearchExpertBean expert;
	private final View view;

	ExpertUnfollowTask(SearchExpertAdapter adapter, SearchExpertBean expert, View view) {
		this.adapter = adapter;
		this.expert = expert;
		this.view = view;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("method_name", "removeInterest");
		postData.put("uid", adapter.activity.userId);
		postData.put("remove_uid", expert.uid);
		// A failed request yields null here, and onPostExecute turns that into the failure toast.
		return new ApiClient(adapter.activity.getApplicationContext())
				.postForm(postData, null);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String jsonString = (String) result;
		if (jsonString != null) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				// A missing or non-numeric status reads as 0. It matches no branch, so is_follow
				// is kept and the adapter still redraws.
				int status = jsonObject.optInt("status");
				// -2 is handled the same as 1 and marks the expert as unfollowed. Any other status
				// leaves is_follow unchanged.
				if (status == 1 || status == -2) {
					adapter.activity.showMediumToast("已取消关注");
					expert.is_follow = "0";
				} else if (status == -1) {
					adapter.activity.showMediumToast("不能取消自己");
				}
				// Runs for every parsed status, so the row reflects the current is_follow.
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				adapter.activity.showMediumToast("操作失败");
				e.printStackTrace();
			}
		} else {
			adapter.activity.showMediumToast("操作失败");
		}
		// Runs on every path, parse failure included, so the button never stays disabled.
		view.setEnabled(true);
	}
}
