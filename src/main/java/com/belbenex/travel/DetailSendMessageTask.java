/*
 * Sends a private message with an optimistic row. doInBackground builds the message map and
 * publishes progress, and onProgressUpdate adds that map to the activity's list on the UI thread
 * while sendMsg is posted. onPostExecute then marks the row sent, or removes the last row, and
 * re-enables the publish button. messages and messageCount are always changed together so that the
 * adapter's count matches the list.
 */
package com.belbenex.travel;

import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.AppUtils;
import com.belbenex.travel.util.BackgroundTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class DetailSendMessageTask extends BackgroundTask {

  DetailSendMessageTask(final MessagePrivateDetailActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  protected final Object doInBackground(final Object... params) {
    // The message is added at once with send_status "1" and a spinner. onPostExecute then confirms
    // it or removes it.
    message = new HashMap<String, String>();
    message.put("authorid", activity.userId);
    message.put("authorname", activity.userName);
    // The avatar URL is derived from the user id rather than read from the user row.
    message.put("avatar_url", MessagePrivateDetailActivity.buildAvatarUrl(activity.userId));
    message.put("create_at", AppUtils.formatNow("yyyy-MM-dd kk:mm"));
    message.put("send_status", "1");

    // onProgressUpdate runs on the UI thread. It adds the message, then refreshes and scrolls the
    // list while the request runs.
    publishProgress(new Void[0]);

    final Map<String, String> map = new HashMap<String, String>();
    map.put("method_name", "sendMsg");
    map.put("uid", activity.userId);
    // toUsername must be set on the activity before the task runs.
    map.put("tousername", activity.toUsername);
    // This cast works because DetailClickListener passes a String[].
    map.put("message", ((String[]) params)[0]);
    return new ApiClient(activity.getApplicationContext()).postForm(map, null);
  }

  @Override
  protected final void onPostExecute(final Object result) {
    final String strJson = (String) result;

    // Runs on every outcome and re-enables the button DetailClickListener disabled.
    activity.publishButton.setEnabled(true);

    try {
      if (strJson != null) {
        final JSONObject jsonObject = new JSONObject(strJson);
        final int status = jsonObject.optInt("status");
        // Status 1 is the only success, and a missing status reads as 0.
        if (status == 1) {
          activity.showMediumToast("发送成功");
          // Sets the same map to "0" to hide its spinner.
          message.put("send_status", "0");
          // The input is cleared only on success, so a failed text stays for a retry.
          activity.contentInput.setText("");
        } else {
          activity.showMediumToast("发送失败");
          // Assumes the pending message is still last. For example, a count of 5 becomes 4 and
          // index 4 is removed. The input is kept.
          activity.messageCount--;
          activity.messages.remove(activity.messageCount);
        }
      } else {
        activity.showMediumToast("发送失败");
        activity.messageCount--;
        activity.messages.remove(activity.messageCount);
      }
    } catch (final JSONException e) {
      e.printStackTrace();
      activity.showMediumToast("发送失败");
      activity.messageCount--;
      activity.messages.remove(activity.messageCount);
    }
    // One refresh covers all three outcomes: success, failure status, and a null or unparsable
    // reply.
    activity.adapter.notifyDataSetChanged();
  }

  @Override
  protected final void onProgressUpdate(final Object... values) {
    super.onProgressUpdate(values);
    // The shown text is read from contentInput again. The request sends params[0], the text
    // taken at tap time.
    message.put("message", activity.contentInput.getText().toString().trim());
    activity.messages.add(message);
    activity.messageCount++;
    activity.adapter.notifyDataSetChanged();
    // Always true right after the increment; the check keeps setSelection from ever receiving -1.
    if (activity.messageCount > 0) {
      activity.listView.setSelection(activity.messageCount - 1);
      activity.listView.scrollToPosition(activity.messageCount - 1);
    }
  }

  private HashMap<String, String> message;
  private final MessagePrivateDetailActivity activity;

}
