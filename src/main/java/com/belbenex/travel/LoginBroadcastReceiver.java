/*
 * On a loginByWx broadcast, takes the UserBean parcelled under the UserBean key and logs it in
 * through LoginManager for the login activity, the same path the other login methods use.
 */
package com.belbenex.travel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belbenex.travel.bean.UserBean;
import com.belbenex.travel.receiver.IntentActions;

final class LoginBroadcastReceiver extends BroadcastReceiver {

	LoginBroadcastReceiver(LoginActivity activity) {
		this.activity = activity;
	}
	
	final LoginActivity activity;

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(IntentActions.loginByWx)) {
			UserBean ub = (UserBean) intent.getParcelableExtra("UserBean");
			LoginManager lm = new LoginManager(activity);
			lm.login(ub);
		}
	}
}
