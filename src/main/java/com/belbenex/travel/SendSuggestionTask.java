/*
 * Posts the suggestion text from the suggestions screen as a sendMsg message from the current user
 * to the feedback_admin account, then reports the reply with a toast. The publish button, which
 * the click listener disables before starting the task, is enabled again when the task finishes,
 * whatever the outcome.
 */
package com.belbenex.travel;

import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class SendSuggestionTask extends BackgroundTask {
	final SuggestionsActivity activity;
	private HashMap params = new HashMap<String, String>();

	SendSuggestionTask(final SuggestionsActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// The form is rebuilt on each run, with the message text trimmed from the edit field at
		// send time.
		this.params = new HashMap();
		this.params.put("method_name", "sendMsg");
		this.params.put("uid", activity.userId);
		this.params.put("tousername", "feedback_admin");
		this.params.put("message", activity.adviceEdit.getText().toString().trim());
		final ApiClient apiClient = new ApiClient(activity.getApplicationContext());
		return apiClient.postForm(this.params, null);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		activity.showShortToast("正在发送建议...");
	}

	@Override
	protected final void onPostExecute(Object result) {
		final String resultStr = (String) result;
		activity.publishButton.setEnabled(true);
		if (resultStr != null)
			try {
				// Only a JSON reply with status 1 counts as success. A null result, another status
				// such as {"status":0}, or unparsable text all end in the failure toast.
				if (new JSONObject(resultStr).optInt("status") == 1) {
					activity.showMediumToast("发送成功");
					return;
				} else {
					activity.showMediumToast("发送失败");
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		activity.showMediumToast("发送失败");
	}
}
