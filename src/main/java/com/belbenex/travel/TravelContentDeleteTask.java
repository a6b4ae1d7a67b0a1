/*
 * Deletes the travel shown in TravelContentActivity. The background step posts delTravel with the
 * travel's oid. The result step closes the caller's dialog. On status 1 it broadcasts
 * deleteTravelBean carrying the list index and then finishes the screen.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.content.Intent;

import com.belbenex.travel.receiver.IntentActions;
import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class TravelContentDeleteTask
	extends BackgroundTask
{
	final TravelContentActivity activity;
	private final Dialog dialog;
	
	TravelContentDeleteTask(TravelContentActivity activity, Dialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	protected final Object doInBackground(Object... params)
	{
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("method_name", "delTravel");
		// The travel's oid is sent under the key tid.
		fields.put("tid", activity.travelBean.oid);
		
		// Runs off the UI thread. A null reply falls through to the generic failure toast.
		return new ApiClient(activity.getApplicationContext()).postForm(fields, null);
	}
	
	@Override
	protected final void onPostExecute(Object result)
	{
		String json = (String) result;
		
		// Dismissed first, so the dialog closes on every outcome.
		dialog.dismiss();
		if (json != null)
		{
			try
			{
				JSONObject root = new JSONObject(json);
				// Status 1 means success. Any other status shows the server's msg and returns
				// without the generic toast.
				if (root.optInt("status") == 1)
				{
					activity.showMediumToast("删除成功");
					Intent intent = new Intent(IntentActions.deleteTravelBean);
					// Sends back the index this screen was opened with, or -1 when the launching
					// intent had none.
					intent.putExtra("index", activity.getIntent().getIntExtra("index", -1));
					// The broadcast goes out before finish is called.
					activity.sendBroadcast(intent);
					activity.finish();
				}
				else
					activity.showMediumToast(root.optString("msg"));
				
				// Only a null reply or malformed JSON reaches the generic failure toast.
				return;
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		activity.showMediumToast("删除失败");
	}
}
