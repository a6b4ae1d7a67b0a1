/*
 * Saves profile edits from AlterUserInfosActivity. The background step posts the uid, the city and
 * the activity's gender, and the result step closes the caller's dialog. On status 1 it writes the
 * same values into activity.user and into the user table row whose u_id matches. A null reply, any
 * other status and bad JSON all end in the failure toast.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.content.ContentValues;

import com.belbenex.travel.db.DbAccess;
import com.belbenex.travel.db.TableNames;
import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the city and the activity's gender through "profile", then copies them into the
 * activity's user and the local user table the way ProfileLoadTask does.
 */
final class SaveUserInfoTask extends BackgroundTask
{
	final AlterUserInfosActivity activity;
	private final String city;
	private final Dialog dialog;

	SaveUserInfoTask(AlterUserInfosActivity activity, String city, Dialog dialog)
	{
		this.activity = activity;
		this.city = city;
		this.dialog = dialog;
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		HashMap parameters = new HashMap();
		parameters.put("method_name", "profile");
		parameters.put("uid", activity.userId);
		parameters.put("city", city);
		// Gender becomes a string through concatenation, and the same string form is stored
		// locally below.
		parameters.put("gender", activity.gender + "");
		return new ApiClient(activity.getApplicationContext()).postForm(parameters, null);
	}

	@Override
	protected void onPostExecute(Object message)
	{
		String result = (String) message;
		dialog.dismiss();
		if (result != null)
		{
			try
			{
				// optInt turns a missing status into 0, which falls through to the failure toast.
				if (new JSONObject(result).optInt("status") == 1)
				{
					activity.user.u_user_city = city;
					activity.user.u_user_gender = activity.gender + "";
					ContentValues values = new ContentValues();
					values.put("u_user_city", city);
					values.put("u_user_gender", activity.gender + "");
					DbAccess dbHelper = new DbAccess(activity.getApplicationContext());
					// Only the row whose u_id matches activity.user changes, and the database is
					// closed right after the update.
					dbHelper.database.update(TableNames.TABLE_USER, values, "u_id=?", new String[] { activity.user.u_id });
					dbHelper.database.close();
					activity.showMediumToast("保存成功");
					// Returning here skips the failure toast, which every other path reaches.
					return;
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		activity.showMediumToast("保存失败");
	}
}
