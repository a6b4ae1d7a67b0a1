/*
 * Fetches the relation code between the two users on a worker thread, then on the UI thread
 * unblocks the follow button and picks its label from that code.
 */
package com.belbenex.travel;

import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the relation between userId and profileUserId to set the follow label and to unblock the follow
 * button.
 */
final class BothInterestTask extends BackgroundTask
{
    final UserActivity activity;
    private Map params;
    /**
     * Relation code from the response's key field. It stays 0 when the request returns null, the
     * status is not 1, or the JSON fails to parse.
     */
    private int bothStatus;

    BothInterestTask(UserActivity activity) {
        params = new HashMap();
        bothStatus = 0;
        this.activity = activity;
    }

    /**
     * Runs on the worker thread and writes only bothStatus, which onPostExecute reads afterwards;
     * it always returns null.
     */
    private Void requestBothInterest() {
        params.put("method_name", "bothinterest");
        params.put("uid_s", activity.userId);
        params.put("uid_r", activity.profileUserId);
        String s = (new ApiClient(activity.getApplicationContext())).postForm(params, null);
        if (s == null)
            return null;
        try {
            JSONObject jsonobject = new JSONObject(s);
            // optInt yields 0 for a missing status or key, so an absent key also leaves bothStatus
            // at 0.
            if (jsonobject.optInt("status") == 1)
                bothStatus = jsonobject.optInt("key");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        return requestBothInterest();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // Set on every outcome, failure included, so the follow button is unblocked even when the
        // relation is unknown.
        activity.followReady = true;
        // Codes 2 and 3 select the first label; any other code, 0 included, selects the second.
        if (bothStatus == 2 || bothStatus == 3)
            activity.followButton.setText("取消关注");
        else
            activity.followButton.setText("关注");
    }
}
