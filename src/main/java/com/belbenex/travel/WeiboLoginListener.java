package com.belbenex.travel;

import android.os.Bundle;

import com.belbenex.travel.bean.UserBean;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Turns Sina Weibo authorization callbacks into a type 1 login through LoginManager, which sends
 * it as a bind request. Cancel and exception only show a toast.
 */
final class WeiboLoginListener implements WeiboAuthListener {

	WeiboLoginListener(LoginActivity activity) {
		this.activity = activity;
	}

	final LoginActivity activity;

	@Override
	public final void onCancel() {
		this.activity.showMediumToast("授权取消");
	}

	@Override
	public final void onComplete(Bundle values) {
		if (values != null) {
			UserBean weiboUb = new UserBean();
			weiboUb.u_access_token = values.getString("access_token");
			// The Weibo uid is sent as site_id, and the access token is sent as token.
			weiboUb.u_weibo_uid = values.getString("uid");
			weiboUb.u_expires_in = values.getString("expires_in");
			// The expiry time is now plus expires_in seconds in milliseconds. For example, "3600"
			// adds 3,600,000 ms.
			weiboUb.u_expires = (System.currentTimeMillis() + Long
					.valueOf(weiboUb.u_expires_in) * 1000L)
					+ "";
			weiboUb.u_type = "1";
			LoginManager lm = new LoginManager(
					this.activity);
			lm.login(weiboUb);
		}
	}

	@Override
	public final void onWeiboException(WeiboException exception) {
		this.activity.showMediumToast("授权异常");
	}
}
