/*
 * Loads the user's profile in the background, then on the UI thread copies the address and gender
 * into the activity's user object, the local user table, the city field and the gender radios. A
 * null reply does nothing. A JSON or number parse error is printed before any state is changed.
 */
package com.belbenex.travel;

import com.belbenex.travel.db.DbAccess;
import com.belbenex.travel.db.TableNames;
import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class ProfileLoadTask extends BackgroundTask
{
	final AlterUserInfosActivity activity;

	ProfileLoadTask(AlterUserInfosActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		HashMap parameters = new HashMap();
		parameters.put("method_name", "profile");
		parameters.put("uid", activity.userId);
		return new ApiClient(activity.getApplicationContext()).postForm(parameters, null);
	}

	@Override
	protected void onPostExecute(Object message)
	{
		String result = (String) message;
		if (result != null)
		{
			try
			{
				JSONObject jObjAll = new JSONObject(result);
				// A missing address falls back to "未知", and a missing gender to "0".
				String address = jObjAll.optString("address", "未知");
				// Gender is kept as an int on the activity. 1 and 2 check the men and women
				// radios, 0 checks the secrecy radio, and any other value checks none.
				activity.gender = Integer.valueOf(jObjAll.optString("gender", "0"));
				activity.user.u_user_city = address;
				activity.user.u_user_gender = activity.gender + "";
				// 更新结果同步到本地数据库
				DbAccess dbHelper = new DbAccess(activity.getApplicationContext());
				// Only the row whose u_id matches the activity's user is updated.
				dbHelper.update(TableNames.TABLE_USER, new String[] { "u_user_city", "u_user_gender" }, new String[] { address, activity.gender + "" }, "u_id='" + activity.user.u_id + "'");
				// Closes the database opened by DbAccess once the single update is done.
				dbHelper.database.close();
				activity.cityEdit.setText(address);
				if (activity.gender == 1)
					activity.menRadio.setChecked(true);
				else if (activity.gender == 2)
					activity.womenRadio.setChecked(true);
				else if (activity.gender == 0)
					activity.secrecyRadio.setChecked(true);
			}
			catch (JSONException | NumberFormatException e)
			{
				e.printStackTrace();
			}
		}
	}
}
