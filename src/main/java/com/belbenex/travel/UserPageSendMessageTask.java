/*
 * Sends a private message from the signed-in user. onPreExecute shows a sending toast,
 * doInBackground posts the text through ApiClient and returns the raw reply, and onPostExecute
 * reads its status to pick the result toast. The text passes through activity.lastText, which this
 * task sets before sending and clears only on success.
 */
package com.belbenex.travel;

import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends args[0] as a private message to the user whose name is shown in titleView.
 */
final class UserPageSendMessageTask extends BackgroundTask {
    private HashMap params;
    final UserActivity activity;

    UserPageSendMessageTask(UserActivity activity) {
        super();
        params = new HashMap();
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        // execute must be given a String array, for example execute(new String[] { text }). Plain
        // Object varargs would arrive as an Object[], and this cast would throw.
        String[] texts = (String[]) args;
        // Stored before sending so the dialog can be refilled if the send fails.
        activity.lastText = texts[0];
        params = new HashMap();
        params.put("method_name", "sendMsg");
        // The concatenation puts userId into the form map as a string.
        params.put("uid", "" + activity.userId);
        // The recipient comes from the page title text, not from profileUserId.
        params.put("tousername", activity.titleView.getText().toString());
        params.put("message", activity.lastText);
        return (new ApiClient(activity.getApplicationContext())).postForm(params, null);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        activity.showShortToast("正在发送私信...");
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // The raw reply string returned by postForm in doInBackground, or null.
        String result = (String) obj;
        // A null response, a status other than 1 and unparsable JSON all end with the same failure
        // message.
        if (result == null) {
            activity.showMediumToast("发送失败");
            return;
        }
        try {
            if (new JSONObject(result).optInt("status") == 1) {
                // Cleared only on success, so the next dialog opens empty.
                activity.lastText = "";
                activity.showMediumToast("发送成功");
            } else {
                activity.showMediumToast("发送失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.showMediumToast("发送失败");
        }
    }
}
