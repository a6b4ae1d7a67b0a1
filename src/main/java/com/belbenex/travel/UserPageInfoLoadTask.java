/*
 * Fetches member statistics for the viewed profile and copies them into UserActivity's count
 * fields. When the profile is the user's own, it also saves them into the local user table.
 * doInBackground does the request, the parsing and the database write. onPostExecute then reloads
 * the selected tab and rewrites the friends and message labels from those fields, so it depends on
 * the background step having left interestCount and followerCount as integer text.
 */
package com.belbenex.travel;

import com.belbenex.travel.db.DbAccess;
import com.belbenex.travel.db.TableNames;
import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the counts for profileUserId into the activity and stores them locally when it is the
 * user's own page. It then reloads the chosen tab and rebuilds the tab labels.
 */
final class UserPageInfoLoadTask extends BackgroundTask {
    /**
     * Source of profileUserId, userId and user, and target of every count field.
     */
    final UserActivity activity;

    UserPageInfoLoadTask(UserActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Returns null in every case, so its effect shows only through the activity fields. A
     * JSONException or NumberFormatException stops the copy partway, and fields set before the
     * failing one keep their new values. For example, a bad fansCount still leaves the new
     * diaryCount, travelCount and interestCount in place.
     */
    private Void requestMemberInfo() {
        HashMap hashmap = new HashMap();
        hashmap.put("method_name", "member");
        hashmap.put("uid", activity.profileUserId);
        String response = new ApiClient(activity.getApplicationContext()).postForm(hashmap, null);

        if (response != null) {
            try {
                JSONObject obj = new JSONObject(response);

                // Missing counts default to "0". onPostExecute adds up interestCount and
                // followerCount, so they are taken only as numbers (a bad one is a bad answer).
                activity.diaryCount = obj.optString("diaryCount", "0");
                activity.travelCount = obj.optString("tripCount", "0");
                // The round trip through Integer.valueOf normalises the text, so "07" is stored as
                // "7".
                activity.interestCount = Integer.valueOf(obj.optString("personCount", "0")) + "";
                activity.followerCount = Integer.valueOf(obj.optString("fansCount", "0")) + "";
                activity.letterCount = obj.optString("letters", "0");
                // optString turns a JSON null into the text "null", which is mapped back to "0"
                // here.
                if (activity.letterCount.equals("null"))
                    activity.letterCount = "0";
                String address = obj.optString("address", "未知");
                // The default placeholder and the same value sent by the server both become an
                // empty city.
                if (address.equals("未知")) {
                    address = "";
                }
                // only the signed-in user's own profile is stored locally
                if (activity.profileUserId.equals(activity.userId)) {
                    // u_attention_count receives interestCount and u_fans_count receives
                    // followerCount.
                    activity.user.u_user_city = address;
                    activity.user.u_diary_count = activity.diaryCount;
                    activity.user.u_travel_count = activity.travelCount;
                    activity.user.u_attention_count = activity.interestCount;
                    activity.user.u_fans_count = activity.followerCount;
                    // A DbAccess is opened for this single save, and its database is closed right
                    // after.
                    DbAccess dbAccess = new DbAccess(activity.getApplicationContext());
                    dbAccess.saveBean(TableNames.TABLE_USER,
                            activity.user);
                    dbAccess.database.close();
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return requestMemberInfo();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // Runs even when the request failed, using whatever the fields already held. A selectedTab
        // other than 0 or 1 reloads no tab.
        if (activity.selectedTab == 0) {
            UserActivity.showDiaries(activity);
        }
        if (activity.selectedTab == 1) {
            UserActivity.showTravels(activity);
        }
        // For example, interestCount "3" and followerCount "5" give followCount "8".
        activity.followCount = "" + (Integer.valueOf(activity.interestCount).intValue() + Integer
                .valueOf(activity.followerCount).intValue());

        // The friends label shows the sum held in followCount. The message label shows letterCount
        // as stored, which is "0" when the server sent none or null.
        activity.friendsButton.setText(UserActivity.makeTabLabel("好友", activity.followCount));
        activity.messageButton.setText(UserActivity.makeTabLabel("消息", activity.letterCount));
    }
}
