/*
 * Runs sync off the UI thread. It posts orgUser with the user's id and the current date, then
 * reads status from the JSON reply and writes the travel name and id columns of that user's row.
 * The task returns null and updates no views, so screens see the change only when they next read
 * the row.
 */
package com.belbenex.travel;

import android.database.DatabaseUtils;

import com.belbenex.travel.db.DbAccess;
import com.belbenex.travel.db.DbColumns;
import com.belbenex.travel.db.TableNames;
import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.AppUtils;
import com.belbenex.travel.util.BackgroundTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background task that asks the server for the current user's travel and stores its name and id in
 * that user's row.
 */
final class CurrentTravelSyncTask extends BackgroundTask {
   
	CurrentTravelSyncTask(IndexActivity sa) {
		// The activity's user must be set before execute, because sync reads user.u_id on the
		// background thread.
		this.activity = sa;
	}
	
	final IndexActivity activity;

	@Override
	protected final Object doInBackground(Object... params) {
		return sync();
	}

	/**
	 * 检查当前用户的旅记
	 */
	private Void sync() {
		// The date sent as curDate comes from AppUtils.formatNow.
		String curDate = AppUtils.formatNow(null); 
		Map<String, String> params = new HashMap<String, String>();
		params.put("method_name", "orgUser");
		params.put("uID", this.activity.user.u_id);
		params.put("curDate", curDate);
		ApiClient ac = new ApiClient(this.activity.getApplicationContext());
		String strJson = ac.postForm(params, null);
		if (strJson != null) {
			try {
				JSONObject jo = new JSONObject(strJson);
				// optInt yields 0 when status is absent, which falls into the leave-unchanged
				// case.
				int status = jo.optInt("status");
				// Status 1 copies the returned travel into the row, and -1 resets it to the
				// default name with id "0". Any other status, a null response or unparsable JSON
				// leaves the row unchanged.
				if (status == 1) {
					// Missing name or oid fields fall back to the same defaults that the -1 branch
					// writes.
					JSONObject joTraveL = jo.optJSONObject("travel");
					DbAccess da = new DbAccess(
							this.activity.getApplicationContext());
					// sqlEscapeString quotes and escapes the user id before it is joined into the
					// WHERE clause.
					da.update(TableNames.TABLE_USER,
							new String[] { DbColumns.USER_TRAVEL_NAME, DbColumns.USER_TRAVEL_ID },
							new String[] {joTraveL.optString("name", "新鲜事"), joTraveL.optString("oid", "0") },
							DbColumns.USER_ID + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(this.activity.user.u_id)));
					// The database is closed after each update; any later DbAccess opens its own.
					da.database.close();
				} else if(status == -1){
					DbAccess da = new DbAccess(
							this.activity.getApplicationContext());
					// Same update as above with fixed values, so a user without a travel gets the
					// default name and id "0".
					da.update(TableNames.TABLE_USER,
							new String[] { DbColumns.USER_TRAVEL_NAME, DbColumns.USER_TRAVEL_ID },
							new String[] {"新鲜事", "0" },
							DbColumns.USER_ID + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(this.activity.user.u_id)));
					da.database.close();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
