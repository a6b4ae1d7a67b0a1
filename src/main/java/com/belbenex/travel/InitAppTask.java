/*
 * Reports an app start to the server in the background by posting initApp with the package name,
 * the locale's language and an MD5 hash of a device identifier. The server's answer is not read,
 * and the task returns null.
 */
package com.belbenex.travel;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.AppUtils;
import com.belbenex.travel.util.BackgroundTask;
import com.belbenex.travel.util.Constants;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class InitAppTask extends BackgroundTask {
	
	InitAppTask(IndexActivity activity) {
		this.activity = activity;
	}
	
	final IndexActivity activity;

	@Override
	protected final Object doInBackground(Object... params) {
		Map<String,String> ps = new HashMap<String,String>();
		ps.put("method_name", "initApp");
		ps.put("app_id", this.activity.getPackageName());
		ps.put("language", this.activity.getResources().getConfiguration().locale.getLanguage() + "");
		TelephonyManager tm = (TelephonyManager) this.activity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		// Without a telephony device id, a random UUID with its dashes removed is created on the
		// first run and stored under prefFirstUuid. Later starts reuse it, so the hashed token
		// stays the same across launches.
		if (deviceId == null) {
			deviceId = Constants.prefs.getString(Constants.prefFirstUuid, "");
			if (deviceId.equals("")) {
				deviceId = UUID.randomUUID().toString().replace("-", "");
				SharedPreferences.Editor editor = Constants.prefs.edit();
				editor.putString(Constants.prefFirstUuid, deviceId);
				editor.commit();
			}
		}
		ps.put("deviceToken", AppUtils.md5(deviceId));
		ApiClient ac = new ApiClient(this.activity.getApplicationContext());
		ac.postForm(ps, null);
		return null;
	}

}
