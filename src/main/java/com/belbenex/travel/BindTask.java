/*
 * Posts the bind request off the UI thread and reports on it. All inputs are fields set on the
 * activity beforehand: bindUser for the third-party identity, and the name and password stored by
 * BindNicknameClickListener. Success closes the screen, and every other outcome shows a failure
 * toast.
 */
package com.belbenex.travel;

import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds the third-party account that could not log in (bindUser, with the token and ids that
 * LoginManager sends) to the name and password typed on the bind screen. On success the screen
 * closes, and the next third-party login on the login screen finds the bound account.
 */
final class BindTask extends BackgroundTask {
	final BindToMeActivity activity;

	BindTask(BindToMeActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("method_name", "bind");
		parameters.put("token", activity.bindUser.u_access_token);
		// The third-party account's uid is sent as site_id.
		parameters.put("site_id", activity.bindUser.u_weibo_uid);
		parameters.put("type", activity.bindUser.u_type);
		// A Tencent Weibo account (type 3) has no uid; login_qq names it by snsUname instead.
		parameters.put("snsUname", activity.bindUser.u_weibo_name);
		parameters.put("user_name", activity.usernameText);
		parameters.put("password", activity.passwordText);
		ApiClient apiClient = new ApiClient(activity.getApplicationContext());
		// No file is attached, so the second argument is null.
		return apiClient.postForm(parameters, null);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String strJson = (String) result;
		// The progress dialog closes on every outcome.
		activity.progressDialog.dismiss();
		// The answer is read like a login answer: any positive status is success.
		if (strJson != null) {
			try {
				// optInt returns 0 when status is missing, so a reply without it counts as a
				// failure.
				if (new JSONObject(strJson).optInt("status") > 0) {
					activity.showMediumToast("绑定成功");
					activity.finish();
					// Returning here skips the failure toast below, which every other path
					// reaches: a null reply, bad JSON, or a status of 0 or less.
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		activity.showMediumToast("绑定失败");
	}
}
