/*
 * Posts edits to a travel's name, summary and status as a form through ApiClient, with the chosen
 * cover file attached. It then reports the outcome from the returned JSON string. The passed-in
 * dialog is dismissed as soon as a result arrives, whatever that result is. Only a reply whose
 * status is 1 shows the success toast, broadcasts updateTravelBean and leaves the screen through
 * onBackPressed.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.content.Intent;

import com.belbenex.travel.receiver.IntentActions;
import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

// 修改旅行信息
final class ModifyTravelTask extends BackgroundTask {
	final AlterTravelActivity activity;
	private final Dialog dialog;
	private final String name;
	private final String summary;
	private final String status;

	ModifyTravelTask(AlterTravelActivity activity, String name, String summary,
			String status, Dialog dialog) {
		this.activity = activity;
		this.name = name;
		this.summary = summary;
		this.status = status;
		this.dialog = dialog;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// Edits the travel identified by activity.travel.oid; name, summary and status are sent
		// exactly as given, with the chosen cover (coverFile, null when none was picked).
		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("method_name", "modTravel");
		postData.put("uid", activity.userId);
		postData.put("oid", activity.travel.oid);
		postData.put("name", name);
		postData.put("summary", summary);
		postData.put("status", status);

		return new ApiClient(activity.getApplicationContext()).postForm(postData,
				activity.coverFile);
	}

	@Override
	protected final void onPostExecute(Object result) {
		// A null result counts as a failure. A parsable reply with a status other than 1 shows no
		// toast and keeps the screen open.
		String jsonString = (String) result;
		dialog.dismiss();
		if (jsonString != null) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				// This local status is the server's reply code. It hides the status field that was
				// sent in the request.
				int status = jsonObject.getInt("status");
				if (status == 1) {
					activity.showMediumToast("修改成功");
					activity.sendBroadcast(new Intent(IntentActions.updateTravelBean));
					activity.onBackPressed();
				}
			} catch (JSONException e) {
				// This is reached when the reply is not valid JSON or lacks an integer "status"
				// key.
				activity.showMediumToast("修改失败");
				e.printStackTrace();
			}
		} else {
			activity.showMediumToast("修改失败");
		}
	}
}
