/*
 * Fetches one page of a private thread in the background by posting plid, page and
 * "msgListDetail", then appends each returned message to the activity's messages as a string map.
 * On the UI thread it hides the progress layer, then either refreshes the list and scrolls to the
 * last message or shows a no-data toast.
 */
package com.belbenex.travel;

import android.view.View;

import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class LoadDetailTask extends BackgroundTask {

  LoadDetailTask(final MessagePrivateDetailActivity activity) {
    super();
    this.activity = activity;
  }

  @SuppressWarnings("unchecked")
  @Override
  protected final Void doInBackground(final Object... params) {
    final Map<String, String> map = new HashMap<String, String>();
    map.put("plid", activity.plid);
    map.put("page", String.valueOf(activity.page));
    map.put("method_name", "msgListDetail");
    String strJson = new ApiClient(activity.getApplicationContext()).postForm(map, null);

    try {
      if (strJson != null) {
        JSONObject jsonObject = new JSONObject(strJson);
        int status = jsonObject.optInt("status");
        if (status == 1) {
          JSONObject pm_msg = jsonObject.optJSONObject("pm_msg");
          if (pm_msg != null) {
            // pm_msg is read as an object keyed "1", "2" and so on up to its length, in that
            // order, so a reply with keys "1" and "2" adds two maps. Missing fields fall back to
            // defaults: "0" for authorid and empty for the rest.
            for (int i = 1; i <= pm_msg.length(); i++) {
              HashMap<String, String> hashMap = new HashMap<String, String>();
              JSONObject msgObject = pm_msg.optJSONObject(String.valueOf(i));
              hashMap.put("authorid", msgObject.optString("authorid", "0"));
              hashMap.put("authorname", msgObject.optString("authorname", ""));
              hashMap.put("message", msgObject.optString("message", ""));
              hashMap.put("avatar_url", msgObject.optString("avatar_url", ""));
              hashMap.put("create_at", msgObject.optString("create_at", ""));
              // "0" marks a message as delivered. DetailSendMessageTask uses "1" while its send is
              // pending.
              hashMap.put("send_status", "0");
              activity.messages.add(hashMap);
            }
            // messageCount is updated only when pm_msg is present, so a failed or empty reply
            // leaves the previous count.
            activity.messageCount = activity.messages.size();
          }
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  protected final void onPostExecute(final Object result) {
    activity.progressLayer.setVisibility(View.GONE);
    // messageCount covers all loaded messages, so when earlier messages are already loaded the
    // toast is skipped even if this page added none.
    if (activity.messageCount > 0) {
      activity.adapter.notifyDataSetChanged();
    } else {
      activity.showMediumToast("无数据返回");
    }
    if (activity.messageCount > 0) {
      activity.listView.setSelection(activity.messageCount - 1);
    }
  }

  private final MessagePrivateDetailActivity activity;

}
