/*
 * Sends the login request built by LoginManager and applies the server's answer. doInBackground
 * returns the raw JSON, and onPostExecute uses it to store the account and open the follow-up
 * screens. On any failure it shows a toast and puts the active flags back as they were before the
 * attempt. A positive status counts as success. Negative codes pick the message, and -5 or -6
 * opens the binding screen for the account. The activity is finished only on success.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;

import com.belbenex.travel.db.DbAccess;
import com.belbenex.travel.db.DbColumns;
import com.belbenex.travel.db.TableNames;
import com.belbenex.travel.bean.UserBean;
import com.belbenex.travel.receiver.IntentActions;
import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;
import com.belbenex.travel.util.Constants;
import com.belbenex.travel.util.JsonUtils;

import java.util.Map;

final class LoginTask extends BackgroundTask {

	LoginTask(LoginManager manager, Map<String, String> params, Dialog dialog, UserBean ub) {
		this.manager = manager;
		this.params = params;
		this.dialog = dialog;
		this.user = ub;
	}
	
	final LoginManager manager;
	private final Map<String, String> params;
	private final Dialog dialog;
	private final UserBean user;

	@Override
	protected final Object doInBackground(Object... params) {
		ApiClient ac = new ApiClient(this.manager.activity.getApplicationContext());
		String strJson = ac.postForm(this.params, null);
		return strJson;
	}

	@Override
	protected final void onPostExecute(Object result) {
		String strJson = (String) result;
		if (this.dialog != null)
			this.dialog.dismiss();
		boolean loginSucceed = false;
		if (strJson != null) {
			Map<String, String> map = JsonUtils
					.parseLoginResponse(strJson);
			if (map != null) {
				// The status field must hold an integer. Values above 0 mean success; -1 and -2
				// mean a wrong name or password; -4 means too many attempts; -5 and -6 mean an
				// unbound account. Anything else is a generic failure.
				int status = Integer.parseInt(map.get("status"));
				if (status > 0) {
					loginSucceed = true;
					// 登录成功，发送广播提醒当前帐号改变
					this.manager.activity.sendBroadcast(new Intent(
							IntentActions.currentAccountChanged));
					// Password logins keep the name the user typed, and every other type takes the
					// name the server returns.
					if (!this.user.u_type.equals("0")) {
						this.user.u_name = map.get("username");
					}
					this.user.u_id = map.get("uid");
					this.user.u_travel_name = map.get("travelname");
					if (this.user.u_travel_name == null
							|| this.user.u_travel_name.equals("null")) {
						// A missing travel name, or the literal text "null", is replaced by a
						// fixed default name.
						this.user.u_travel_name = "新鲜事";
					}
					this.user.u_travel_id = map.get("oid");
					this.user.u_avatar_url = map.get("avatar_url");
					this.user.u_biji_token = map.get("biji_token");
					DbAccess da = new DbAccess(this.manager.activity
								.getApplicationContext());
					// Other accounts (this one added beside them) stay in the list, inactive.
					ContentValues inactive = new ContentValues();
					inactive.put(DbColumns.USER_ACTIVE, "0");
					// Every row with a different uid is deactivated, so only a row for this uid
					// can still be active. Example: A (type 0, uid 10) is active and B (type 0,
					// uid 20) logs in. LoginManager marked the type 0 rows active, and this update
					// clears A. If B had no row, none is active and B is saved below. If B had a
					// row, it is still active and gets overwritten.
					da.database.update(TableNames.TABLE_USER, inactive, DbColumns.USER_ID + "<>?", new String[] { this.user.u_id });
					UserBean activeUb = (UserBean) da
											.queryFirst(TableNames.TABLE_USER,
													DbColumns.USER_ACTIVE
															+ "='1'", null);
					// With no active row, the user is passed to saveBean with u_active "1".
					// Otherwise the existing active row is overwritten with this account's fields.
					if (activeUb == null) {
						this.user.u_active = "1";
						da.saveBean(TableNames.TABLE_USER,
								this.user);
					} else {
						da.update(
								TableNames.TABLE_USER,
								new String[] { DbColumns.USER_NAME,
										DbColumns.USER_ID,
										DbColumns.USER_TRAVEL_NAME,
										DbColumns.USER_TRAVEL_ID,
										DbColumns.USER_AVATAR_URL,
										DbColumns.USER_BIJI_TOKEN },
								new String[] { this.user.u_name,
										this.user.u_id,
										this.user.u_travel_name,
										this.user.u_travel_id,
										this.user.u_avatar_url,
										this.user.u_biji_token },
								DbColumns.USER_ACTIVE
										+ "='1'");
					}
					da.database.close();
					Intent intent = null;
					// The upload-avatar reminder appears at most once. Its preference is set to
					// true the first time the server returns the default avatar URL, and later
					// logins skip it.
					if (!Constants.prefs.getBoolean(Constants.prefRemindUploadAvatar, false) 
							&& "http://www.diary.example/uc_server/images/noavatar_middle.gif".equals(map.get("avatar_url"))) {
						// 如果是默认头像，需要更换头像。
						SharedPreferences.Editor editor = Constants.prefs.edit();
						editor.putBoolean(Constants.prefRemindUploadAvatar, true);
						editor.commit();
						intent = new Intent(
								this.manager.activity
										.getApplicationContext(),
								UploadAvatarActivity.class);
					}

					if (intent != null) {
						this.manager.activity.startActivity(intent);
					}
					com.belbenex.travel.view.ToastUtils.show(
							this.manager.activity.getApplication(),
							"登录成功", 1500);
					// The next screen is started first, and then the login activity finishes.
					this.manager.activity.finish();
				} else if (status == -1 || status == -2) {
					com.belbenex.travel.view.ToastUtils.show(
							this.manager.activity.getApplication(),
							"用户名或密码错误", 1500);
				} else if (status == -4) {
					com.belbenex.travel.view.ToastUtils.show(
							this.manager.activity.getApplication(),
							"尝试登录过于频繁，请15分钟以后再试", 1500);
				} else if (status == -5 || status == -6) {
					com.belbenex.travel.view.ToastUtils.show(
							this.manager.activity.getApplication(),
							"该帐号未绑定", 1500);
					// The UserBean is passed along so the binding screen can use the account data
					// this attempt already has.
					Intent intent = new Intent(
							this.manager.activity
									.getApplicationContext(),
							BindToMeActivity.class);
					intent.putExtra("ub", this.user);
					this.manager.activity.startActivity(intent);
				} else {
					com.belbenex.travel.view.ToastUtils.show(
							this.manager.activity.getApplication(),
							"登录失败", 1500);
				}
			} else {
				com.belbenex.travel.view.ToastUtils.show(
						this.manager.activity.getApplication(),
						"登录失败", 1500);
			}
		} else {
			// 登录失败
			if (this.user.u_type.equals("4")) {
				// When no answer arrived, only a QQ login of type 4 also signs the user out
				// through logoutQq.
				this.manager.activity.logoutQq();
			}
			com.belbenex.travel.view.ToastUtils.show(
					this.manager.activity.getApplication(),
					"登录失败", 1500);
		}
		// Every failure path, including an unbound account, undoes what LoginManager set: only the
		// account that was active before the attempt is active again.
		if (!loginSucceed) {
			// 登录不成功时恢复之前的激活账号
			DbAccess da = new DbAccess(this.manager.activity.getApplicationContext());
			// All rows are deactivated first, so rows marked by LoginManager for this attempt do
			// not stay active.
			da.update(TableNames.TABLE_USER,
					new String[] { DbColumns.USER_ACTIVE }, new String[] { "0" }, null);
			if (this.manager.previousUid != null) {
				ContentValues active = new ContentValues();
				active.put(DbColumns.USER_ACTIVE, "1");
				da.database.update(TableNames.TABLE_USER, active, DbColumns.USER_ID + "=?", new String[] { this.manager.previousUid });
			}
			da.database.close();
		}
	}
}
