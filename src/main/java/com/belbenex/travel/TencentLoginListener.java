package com.belbenex.travel;

import com.belbenex.travel.bean.UserBean;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the QQ SDK's login callbacks into a type 4 login through LoginManager. Cancel and error
 * only show a toast, and a null response does nothing.
 */
final class TencentLoginListener implements IUiListener {

	TencentLoginListener(LoginActivity activity) {
		this.activity = activity;
	}

	final LoginActivity activity;

	@Override
	public final void onCancel() {
		this.activity.showMediumToast("授权取消");
	}

	@Override
	public final void onComplete(Object response) {
		if (response != null) {
			try {
				JSONObject json = new JSONObject(response.toString());
				UserBean weiboUb = new UserBean();
				weiboUb.u_access_token = json.getString("access_token");
				weiboUb.u_weibo_uid = json.getString("openid");
				weiboUb.u_expires_in = json.getString("expires_in");
				// u_expires is an absolute time in milliseconds. Example: expires_in "7776000"
				// gives the current time plus 7,776,000,000 ms.
				weiboUb.u_expires = (System.currentTimeMillis() + Long
						.valueOf(weiboUb.u_expires_in) * 1000L)
						+ "";
				weiboUb.u_type = "4";
				LoginManager lm = new LoginManager(
						this.activity);
				lm.login(weiboUb);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void onError(UiError error) {
		this.activity.showMediumToast(error.errorDetail);
	}
}
