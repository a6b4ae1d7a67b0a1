/*
 * Follows a traveller shown by UserFriendFragment. doInBackground posts addInterest with the
 * fragment's user id and the traveller's id, and returns the raw reply. onPostExecute parses
 * status, shows a toast, sets isfollow and redraws fragment.adapter. A null reply and malformed
 * JSON both show the failure toast.
 */
package com.belbenex.travel;

import android.view.View;

import com.belbenex.travel.bean.TravellerBean;
import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Follows one traveller. On success it sets the traveller's follow flag and redraws the list.
 */
final class FriendFollowTask extends BackgroundTask
{
	final UserFriendFragment fragment;
	private final TravellerBean traveller;
	private final View button;

	FriendFollowTask(UserFriendFragment fragment, TravellerBean traveller, View button)
	{
		this.fragment = fragment;
		this.traveller = traveller;
		this.button = button;
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		HashMap parameters = new HashMap();
		parameters.put("method_name", "addInterest");
		parameters.put("uid", fragment.userId);
		// Falls back to send_id when uid is null.
		parameters.put("add_uid", traveller.uid == null ? traveller.send_id : traveller.uid);
		// Returns null when the request fails, which onPostExecute turns into the failure toast.
		return new ApiClient(fragment.activity).postForm(parameters, null);
	}

	@Override
	protected void onPostExecute(Object message)
	{
		String result = (String) message;
		try
		{
			if (result != null)
			{
				// optInt yields 0 for a missing or non-numeric status. That status matches neither
				// branch, so it shows no toast but still redraws.
				int status = new JSONObject(result).optInt("status");
				// Status -2 is handled the same as 1, so the item is marked followed either way.
				if (status == 1 || status == -2)
				{
					fragment.showToast("关注成功");
					traveller.isfollow = "1";
				}
				else if (status == -1)
					fragment.showToast("不能关注自己");
				// Redraws for every parsed status, including ones that show no toast.
				fragment.adapter.notifyDataSetChanged();
			}
			else
				fragment.showToast("操作失败");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			fragment.showToast("操作失败");
		}
		// Re-enables the button the click listener disabled, on every outcome.
		button.setEnabled(true);
	}
}
