/*
 * Runs the login screen: username and password entry, plus sign-in through Sina Weibo, Tencent
 * Weibo, QQ and WeChat. onCreate does the setup: it attaches one LoginClickListener to every
 * button, gives the Sina button its auth settings, registers the app with the WeChat API, and
 * listens for the loginByWx broadcast until onDestroy unregisters it. onActivityResult handles
 * results from other screens. A successful registration fills the inputs. Tencent Weibo OAuth
 * output is parsed into a UserBean and passed to LoginManager.login. Any other result goes to the
 * Sina button. checkInput is a static check of both fields that toasts the first one that is
 * missing.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belbenex.travel.bean.UserBean;
import com.belbenex.travel.receiver.IntentActions;
import com.sina.weibo.sdk.auth.WeiboAuth.AuthInfo;
import com.sina.weibo.sdk.widget.Constants;
import com.sina.weibo.sdk.widget.LoginButton;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 登录Activity，用于处理用户的登录以及第三方Oauth认证
 *
 */
public class LoginActivity extends BaseActivity {

	static int REQUEST_REGISTER = 1;//用于registerActivity请求码
	static int REQUEST_WEIBO_AUTH = 3;//用于腾讯微博Oauth2.0认证请求码
	EditText usernameInput;//用户名输入框
	EditText passwordInput;//密码输入框
	private LoginButton weiboButton;//新浪微博第三方登录按钮

	OAuthV2 oauthV2;//OAuth2.0第三方认证对象

	/**
	 * 注销qq登录状态
	 */
	public final void logoutQq() {

		// A new QQAuth is created on each call and stored in qqAuth; logout runs only when that
		// session is still valid.
		qqAuth = QQAuth.createInstance(com.belbenex.travel.util.Constants.QQ_APP_ID,
				getApplicationContext());

		if (qqAuth.isSessionValid()) {
			qqAuth.logout(this);
		}
	}

	/**
	 * 第三方QQ登录回调对象
	 */
	IUiListener tencentListener = new TencentLoginListener(this);

	/**
	 * 微信API
	 */
	IWXAPI wxApi;

	public QQAuth qqAuth;
	private LoginBroadcastReceiver receiver;

	/**
	 * 腾讯QQ认证对象
	 */
	Tencent tencent;

	/**
	 * 校验用户名和密码是否已填写
	 */
	static boolean checkInput(LoginActivity activity) {
		boolean valid = false;
		// Trimming makes input of only spaces count as empty. The username is checked first, so at
		// most one toast appears, naming the first empty field.
		String username = activity.usernameInput.getText().toString().trim();
		String password = activity.passwordInput.getText().toString().trim();
		if (username != null && !username.equals("")) {
			if (password != null && !password.equals("")) {
				valid = true;
			} else {
				activity.showMediumToast("密码不能为空");
			}
		} else {
			activity.showMediumToast("用户名不能为空");
		}
		return valid;
	}

	/**
	 * 当startActivityForResult的结果被传递回来时会触发此方法
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {

		super.onActivityResult(requestCode, resultCode, dataIntent);

		// Only a successful registration fills the fields, and each value is written only when
		// present, so a missing password keeps whatever was typed.
		if (resultCode == RESULT_OK && requestCode == REQUEST_REGISTER) {

			Bundle data = dataIntent.getExtras();
			String username = data.getString("username");
			String password = data.getString("password");

			if (username != null) {
				usernameInput.setText(username);
			}

			if (password != null) {
				passwordInput.setText(password);
			}
		} else if (resultCode == 2 && requestCode == REQUEST_WEIBO_AUTH) {

			// Result code 2 with REQUEST_WEIBO_AUTH carries the Tencent Weibo OAuthV2 object under
			// "oauth"; its message is a query string that is split into key/value pairs.
			Bundle bundle = dataIntent.getExtras();
			oauthV2 = (OAuthV2) bundle.getSerializable("oauth");
			String[] pairs = oauthV2.getMsg().split("&");
			HashMap<String, String> values = new HashMap<String, String>();

			for (int i = 0; i < pairs.length; i++) {
				String s = pairs[i];
				// A pair with no '=' maps to an empty string, so "a=1&b" gives a→"1" and b→"".
				// Only the first two parts of a split are used, so "c=x=y" stores "x".
				String[] keyValue = s.split("=");
				if (keyValue.length == 1) {
					values.put(keyValue[0], "");
				} else {

					values.put(keyValue[0], keyValue[1]);
				}
			}

			UserBean userBean = new UserBean();
			userBean.u_access_token = values.get("access_token");
			userBean.u_refresh_token = values.get("refresh_token");
			userBean.u_expires_in = values.get("expires_in");
			// Absolute expiry in milliseconds: an expires_in of 3600 gives 3,600,000 plus the
			// current time.
			userBean.u_expires = String.valueOf(Long.valueOf(userBean.u_expires_in) * 1000L + System.currentTimeMillis());
			userBean.u_type = "3";
			// Name and nick arrive URL-encoded and are decoded as UTF-8; an encoding failure only
			// prints a trace and leaves both unset.
			try {
				userBean.u_weibo_name = URLDecoder.decode(values.get("name"), "UTF-8");
				userBean.u_weibo_nick = URLDecoder.decode(values.get("nick"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			LoginManager lh = new LoginManager(LoginActivity.this);
			lh.login(userBean);

		} else {
			// Every other result, including a cancelled registration, is passed to the Sina Weibo
			// button so its SDK can finish its own authorization flow.
			weiboButton.onActivityResult(requestCode, resultCode, dataIntent);

		}

	}

	/**
	 * 点击物理返回键，结束Activity
	 */
	@Override
	public void onBackPressed() {

		this.finish();
	}

	private View.OnClickListener clickListener = new LoginClickListener(this);

	/**
	 * 打开Activity执行初始化工作
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		usernameInput = (EditText) findViewById(R.id.et_username);
		passwordInput = (EditText) findViewById(R.id.et_password);

		weiboButton = (LoginButton) findViewById(R.id.bt_login_sina_weibo);

		findViewById(R.id.bt_login).setOnClickListener(clickListener);
		findViewById(R.id.bt_login_tencent_weixin).setOnClickListener(clickListener);
		findViewById(R.id.bt_login_tencent_weibo).setOnClickListener(clickListener);
		findViewById(R.id.bt_login_tencent_qq).setOnClickListener(clickListener);
		findViewById(R.id.tv_registe).setOnClickListener(clickListener);

		// 初始化新浪微博授权对象
		AuthInfo authInfo = new AuthInfo(LoginActivity.this,

		Constants.APP_KEY, Constants.REDIRECT_URL, "email," +

		"direct_messages_read,direct_messages_write," +

		"friendships_groups_read,friendships_groups_write," +

		"statuses_to_me_read,follow_app_official_microblog," + "invitation_write");

		// The Sina button receives the app key, redirect URL and requested scopes, and
		// WeiboLoginListener receives the outcome.
		weiboButton.setWeiboAuthInfo(authInfo, new WeiboLoginListener(this));

		wxApi = WXAPIFactory.createWXAPI(this, com.belbenex.travel.util.Constants.WX_APP_ID, true);
		wxApi.registerApp(com.belbenex.travel.util.Constants.WX_APP_ID);

		receiver = new LoginBroadcastReceiver(this);
		// This receiver handles the WeChat login broadcast and must stay paired with the
		// unregisterReceiver call in onDestroy.
		registerReceiver(receiver, new IntentFilter(IntentActions.loginByWx));

		// Any QQ session left from before is logged out each time this screen is created.
		logoutQq();

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		unregisterReceiver(receiver);

	}

}
