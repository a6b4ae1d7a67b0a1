/*
 * Sends the registration form to the server in the background and turns the JSON reply into
 * feedback. doInBackground posts the activity's user name, password and email and returns the raw
 * response. onPostExecute maps the status code to a toast. Any status outside 0 to -8 counts as
 * success: the activity returns RESULT_OK with the name and password, then finishes.
 */
package com.belbenex.travel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class RegisterTask extends BackgroundTask {

	private final RegisterActivity activity;
	private final Dialog progressDialog;

	RegisterTask(RegisterActivity registerActivity, Dialog dialog) {
		activity = registerActivity;
		progressDialog = dialog;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// 提交注册的数据，并获得返回的注册结果
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("method_name", "register");
		parameters.put("user_name", activity.newUserName);
		parameters.put("password", activity.password);
		parameters.put("email", activity.email);
		ApiClient apiClient = new ApiClient(activity.getApplicationContext());
		String result = apiClient.postForm(parameters, null);
		return result;
	}

	@Override
	protected final void onPostExecute(Object result) {
		JSONObject jsonObject;
		String register_result = (String) result;
		int registerResult;

		// The dialog is dismissed before parsing, so it closes on every outcome, including a null
		// or unparsable reply.
		progressDialog.dismiss();
		try {
			// 注册成功，登陆页面显示注册过的帐号
			// 注册不成功，根据status显示对应的提示
			if (register_result != null) {
				// A null response skips this block: no toast is shown and the activity stays open.
				jsonObject = new JSONObject(register_result);
				// optInt gives 0 when status is missing or not a number, so such a reply shows the
				// user-name length message.
				registerResult = jsonObject.optInt("status");
				if (registerResult == 0)
					activity.showMediumToast("用户名须4-15个字符");
				else if (registerResult == -1)
					activity.showMediumToast("用户名不正确");
				else if (registerResult == -2)
					activity.showMediumToast("用户名已经存在");
				else if (registerResult == -3)
					activity.showMediumToast("此用户名不可使用");
				else if (registerResult == -4)
					activity.showMediumToast("email地址不符合规范");
				else if (registerResult == -5)
					activity.showMediumToast("email地址非法");
				else if (registerResult == -6)
					activity.showMediumToast("email地址重复");
				else if (registerResult == -7)
					activity.showMediumToast("注册失败");
				else if (registerResult == -8)
					activity.showMediumToast("密码过短");
				// 回到登录页面，并对登录页面的用户名和密码进行赋值，以便不用再次输入用户名和密码
				// 直接点击登陆即可
				else {
					activity.showMediumToast("注册成功!点击登录按钮进行登录");
					Intent intent = new Intent(activity.getApplicationContext(), LoginActivity.class);
					intent.putExtra("username", activity.newUserName);
					intent.putExtra("password", activity.password);
					activity.setResult(Activity.RESULT_OK, intent);
					activity.finish();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A reply that is not valid JSON gets the same toast as status -7.
			activity.showMediumToast("注册失败");
		}
	}
}
