/*
 * Sends the new-travel form to the server off the UI thread, then applies the reply on the UI
 * thread. A positive "status" is taken as the new travel's id: it is saved with the travel name
 * into the signed-in user's local row and the screen closes. Any other status shows the server's
 * "msg". Every value sent is read from fields that TravelCreateActivity and its click listener
 * filled in beforehand.
 */
package com.belbenex.travel;

import android.app.Dialog;

import com.belbenex.travel.db.DbAccess;
import com.belbenex.travel.db.DbColumns;
import com.belbenex.travel.db.TableNames;
import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class CreateTravelTask extends BackgroundTask {
    final TravelCreateActivity activity;
    private final Dialog dialog;

    CreateTravelTask(final TravelCreateActivity activity, final Dialog dialog) {
	this.activity = activity;
	this.dialog = dialog;
    }

    @Override
    protected final Object doInBackground(final Object... params) {
	final Map<String, String> data = new HashMap<String, String>();
	data.put("method_name", "cOrg");
	data.put("orgName", activity.name);
	data.put("cName", activity.userName);
	data.put("phone", activity.userName);
	data.put("uid", activity.userId);
	if (activity.type != null) {
	    data.put("type", activity.type);
	}
	// Only the text before the first space is sent. The click listener always builds both values
	// as a date, a space, then a time, so a value without a space would make substring(0, -1)
	// throw.
	data.put("start_date", activity.startDate.substring(0, activity.startDate.indexOf(" ")));
	data.put("end_date", activity.endDate.substring(0, activity.endDate.indexOf(" ")));
	data.put("status", activity.status);
	
	return new ApiClient(activity.getApplicationContext()).postForm(data, null);
    }

    @Override
    protected final void onPostExecute(final Object result) {
	final String json = (String) result;
	// Runs for every reply, including null and unparsable ones, so the button can be pressed again
	// to retry.
	activity.startTravelButton.setEnabled(true);
	dialog.dismiss();
	if (json != null) {
	    try {
		final int resultId = new JSONObject(json).optInt("status");
		final String msg = new JSONObject(json).optString("msg");
		// optInt falls back to 0 when "status" is missing or not a number, so such replies take
		// the failure branch.
		if (resultId > 0) {
		    activity.showLongToast("旅行开始了，分享一下旅行中的风景吧");
		    final DbAccess db = new DbAccess(activity.getApplicationContext());
		    // Only the user row whose id equals activity.userId is updated. It gets the entered
		    // name and the id returned as status.
		    db.update(TableNames.TABLE_USER, new String[] { DbColumns.USER_TRAVEL_NAME, DbColumns.USER_TRAVEL_ID },
			    new String[] { activity.name, String.valueOf(resultId) },
			    DbColumns.USER_ID + "='" + activity.userId + "'");
		    db.database.close();
		    activity.finish();
		} else {
		    activity.showMediumToast(msg);
		}
	    } catch (final JSONException e) {
		e.printStackTrace();
	    }
	}
    }
}
