/*
 * Follows a user from SearchActivity's result list. doInBackground posts addInterest with the
 * current user and the target id. onPostExecute toasts the outcome, updates the bean's isfollow
 * and redraws through activity.userAdapter. The tapped button is kept only so it can be re-enabled
 * once the reply has been handled.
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
 * Sends a follow request for traveller and sets its isfollow flag from the returned status.
 */
final class SearchUserFollowTask extends BackgroundTask {

	final SearchActivity activity;
	private final TravellerBean traveller;
	/**
	 * Held only so onPostExecute can re-enable it.
	 */
	private final View followButton;
	
	SearchUserFollowTask(SearchActivity activity, TravellerBean traveller, View button) {
		this.activity = activity;
		this.traveller = traveller;
		followButton = button;
	}
	
	@Override
    protected final Object doInBackground(Object... params) {
		Map<String, String> map = new HashMap<String, String>();
        map.put("method_name", "addInterest");
        map.put("uid", activity.userId);
        // Falls back to send_id when the bean has no uid.
        map.put("add_uid", traveller.uid == null ? traveller.send_id : traveller.uid);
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
	            // optInt turns a missing status into 0, which takes the branch that changes
	            // nothing.
	            int reStatus = obj.optInt("status");
	            // Statuses 1 and -2 both count as followed, and -1 means following oneself. Any
	            // other status changes no flag but still redraws the list.
	            if (reStatus == 1 || reStatus == -2) {
	            	activity.showMediumToast("关注成功");
	            	// Only the bean changes here, and the adapter redraw below shows the new
	            	// state.
	            	traveller.isfollow = "1";
	            } else if (reStatus == -1) {
	            	activity.showMediumToast("不能关注自己");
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
