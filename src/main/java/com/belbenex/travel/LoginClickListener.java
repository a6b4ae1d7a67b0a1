/*
 * Dispatches the login screen's buttons by view id. Password login builds a type 0 UserBean from
 * the inputs and hands it to LoginManager. Registration and Tencent Weibo authorization start
 * activities for a result, using the request codes held on LoginActivity. QQ login reports to the
 * activity's tencentListener, and WeChat sends an authorization request through wxApi.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;

import com.belbenex.travel.bean.UserBean;
import com.belbenex.travel.util.Constants;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;

final class LoginClickListener implements View.OnClickListener {

	LoginClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	final LoginActivity activity;

	@Override
	public final void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.bt_login:
			// Nothing is sent unless checkInput accepts the fields, and the name and password are
			// trimmed before use.
			if (LoginActivity.checkInput(this.activity)) {
				UserBean user = new UserBean();
				user.u_name = this.activity.usernameInput.getText().toString().trim();
				user.u_password = this.activity.passwordInput.getText().toString().trim();
				user.u_type = "0";
				LoginManager lm = new LoginManager(this.activity);
				lm.login(user);
			}
			break;
		case R.id.tv_registe:
			i = new Intent(this.activity.getApplicationContext(),
					RegisterActivity.class);
			this.activity.startActivityForResult(i, LoginActivity.REQUEST_REGISTER);
			break;
		case R.id.bt_login_tencent_weibo:
			// The OAuthV2 object is kept on the activity as well as passed in the extra.
			this.activity.oauthV2 = new OAuthV2(Constants.tencentWeiboClientId, Constants.tencentWeiboClientSecret,
					Constants.tencentWeiboRedirectUri);
			i = new Intent(this.activity.getApplicationContext(),
					OAuthV2AuthorizeWebView.class);
			i.putExtra("oauth", this.activity.oauthV2);
			this.activity.startActivityForResult(i, LoginActivity.REQUEST_WEIBO_AUTH);
			break;
		case R.id.bt_login_tencent_qq:
			// A new Tencent instance is created on every click and replaces the one on the
			// activity.
			this.activity.tencent = Tencent.createInstance(Constants.QQ_APP_ID, this.activity
							.getApplicationContext());
			this.activity.tencent.login(this.activity, "all", this.activity.tencentListener);
			break;
		case R.id.bt_login_tencent_weixin:
			SendAuth.Req req = new SendAuth.Req();
			// The scope asks for the user's profile, and the fixed state string comes back
			// unchanged with the WeChat response.
			req.scope = "snsapi_userinfo";
			req.state = "travel_diary";
			this.activity.wxApi.sendReq(req);
			break;
		}
	}
}
