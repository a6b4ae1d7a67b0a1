/*
 * Runs the remove-interest request for the viewed profile off the main thread, using ApiClient.
 * Success is signalled only through the activity's followReady flag.
 */
package com.belbenex.travel;

import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to drop profileUserId from userId's interests. As with UserPageFollowTask, the only
 * effect is on followReady.
 */
final class UserPageUnfollowTask extends BackgroundTask {
    /**
     * Supplies userId, profileUserId and the context for ApiClient, and receives followReady.
     */
    final UserActivity activity;

    UserPageUnfollowTask(UserActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Posts the signed-in userId with the viewed profileUserId as remove_uid, then reads the
     * reply's status field. It returns null in every case, and the base class's empty
     * onPostExecute ignores that value.
     */
    private Void requestRemoveInterest() {
        HashMap hashmap = new HashMap();
        hashmap.put("method_name", "removeInterest");
        hashmap.put("uid", activity.userId);
        hashmap.put("remove_uid", activity.profileUserId);
        String response = (new ApiClient(activity.getApplicationContext())).postForm(hashmap, null);
        if (response != null) {
            try {
                // followReady returns to true only on status 1. A null response, any other status or
                // bad JSON leave it false.
                if (new JSONObject(response).optInt("status") == 1)
                    activity.followReady = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return requestRemoveInterest();
    }

}
