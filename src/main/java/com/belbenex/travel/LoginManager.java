/*
 * Starts a login for any supported account type. It maps the UserBean's u_type to a server method
 * and its parameters, records the active account row, and marks stored rows of the same type
 * active. It then hands the request to LoginTask. LoginTask keeps this manager and reads activity
 * and previousUid from it when the answer arrives, so both must be set before execute is called.
 */
package com.belbenex.travel;

import android.app.Dialog;

import com.belbenex.travel.db.DbAccess;
import com.belbenex.travel.db.DbColumns;
import com.belbenex.travel.db.TableNames;
import com.belbenex.travel.bean.UserBean;
import com.belbenex.travel.util.DialogUtils;

import java.util.HashMap;
import java.util.Map;

public final class LoginManager {

	public LoginManager(LoginActivity activity) {
		this.activity = activity;
	}

	LoginActivity activity;
	String previousUid;

	public final void login(UserBean ub) {
		// The dialog opened here is dismissed by LoginTask once the request has finished.
		Dialog progressDialog = DialogUtils
				.showMessageDialog(this.activity, "正在登录...");
		DbAccess da = new DbAccess(this.activity.getApplicationContext());
		Map<String, String> params = new HashMap<String, String>();
		// u_type must be a numeric string. Types 0, 1, 3, 4 and 5 map to password login, a bind
		// request, login_qq, login_qq_2014 and login_weixin. Any other number leaves the map
		// empty.
		switch (Integer.valueOf(ub.u_type)) {
		case 0:
			params.put("method_name", "login");
			params.put("user_name", ub.u_name);
			params.put("password", ub.u_password);
			params.put("question_id", "0");
			params.put("answer", "");
			break;
		case 1:
			params.put("method_name", "bind");
			params.put("token", ub.u_access_token);
			params.put("site_id", ub.u_weibo_uid);
			params.put("type", "1");
			break;
		case 3:
			params.put("method_name", "login_qq");
			params.put("accesToken", ub.u_access_token);
			params.put("expireTime", ub.u_expires_in);
			params.put("refreshToken", ub.u_refresh_token);
			params.put("snsUname", ub.u_weibo_name);
			params.put("snsUnick", ub.u_weibo_nick);
			params.put("userType", "3");
			break;
		case 4:
			params.put("method_name", "login_qq_2014");
			params.put("token", ub.u_access_token);
			params.put("openId", ub.u_weibo_uid);
			params.put("type", "4");
			break;
		case 5:
			params.put("method_name", "login_weixin");
			params.put("code", ub.u_access_token);
			params.put("app_id", "YOUR_APP_ID");
			params.put("type", "5");
			break;
		}

		// Rows of the same type are marked active before the request. If the login fails, LoginTask
		// makes the account that was active before it (previousUid, null for none) the only active one.
		UserBean previous = (UserBean) da.queryFirst(TableNames.TABLE_USER, DbColumns.USER_ACTIVE + "=?", new String[] { "1" });
		// This is read before the update below; reading it afterwards could return a row that this
		// attempt has just marked active.
		previousUid = previous == null ? null : previous.u_id;
		UserBean activeUb = (UserBean) da.queryFirst(TableNames.TABLE_USER,
				DbColumns.USER_TYPE + "='" + ub.u_type + "'", null);
		if (activeUb != null) {
			// 把同类型的帐号标记为激活
			da.update(TableNames.TABLE_USER,
					new String[] { DbColumns.USER_ACTIVE }, new String[] { "1" },
					DbColumns.USER_TYPE + "='" + ub.u_type + "'");
		}
		// The database is closed before the task starts, and LoginTask opens its own DbAccess for
		// each change it makes.
		da.database.close();
		new LoginTask(this, params, progressDialog, ub).execute(new Void[0]);
	}
}
