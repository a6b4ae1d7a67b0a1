/*
 * Unfollows a user from SearchActivity's result list. doInBackground posts removeInterest with the
 * current user and the target id. onPostExecute toasts the outcome, sets the bean's isfollow to
 * "0" when the server accepts and redraws through activity.userAdapter. The tapped button is kept
 * only so it can be re-enabled afterwards.
 */
package com.belbenex.travel;

import android.view.View;

import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;
import com.belbenex.travel.bean.TravellerBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends an unfollow request for traveller and clears its isfollow flag when the server accepts.
 */
final class SearchUserUnfollowTask extends BackgroundTask {

	final SearchActivity activity;
	private final TravellerBean traveller;
	/**
	 * Held only so onPostExecute can re-enable it.
	 */
	private final View followButton;
	
	SearchUserUnfollowTask(SearchActivity activity, TravellerBean traveller, View button) {
		this.activity = activity;
		this.traveller = traveller;
		followButton = button;
	}
	
	@Override
    protected final Object doInBackground(Object... params) {
		Map<String, String> map = new HashMap<String, String>();
        map.put("method_name", "removeInterest");
        map.put("uid", activity.userId);
        // Falls back to send_id when the bean has no uid.
        map.put("remove_uid", traveller.uid == null ? traveller.send_id : traveller.uid);
        // Runs off the UI thread. A null reply means there was no response and leads to the
        // failure toast.
        return new ApiClient(activity.getApplicationContext()).postForm(map, null);
	}
	
	@Override
    protected final void onPostExecute(Object param) {
		String jsonString = (String) param;
		if (jsonString != null) {
			try {
				JSONObject obj = new JSONObject(jsonString);
				// optInt turns a missing status into 0, which matches neither branch and leaves
				// the flag unchanged.
				int reStatus = obj.optInt("status");
				// -1 means unfollowing oneself, and 1 and -2 both count as removed. Other statuses
				// leave the flag as it is but still redraw the list.
				if (reStatus == -1) {
					activity.showMediumToast("不能取消自己");
				} else if (reStatus == 1 || reStatus == -2) {
					activity.showMediumToast("已取消关注");
					// Only the bean changes here, and the adapter redraw below shows the new
					// state.
					traveller.isfollow = "0";
				}
				activity.userAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse failure skips the redraw, so the list stays as it was.
				activity.showMediumToast("操作失败");
			}
		} else {
			activity.showMediumToast("操作失败");
		}
		// Re-enabled on every outcome, including no response and JSON errors.
		followButton.setEnabled(true);
	}
	
}
