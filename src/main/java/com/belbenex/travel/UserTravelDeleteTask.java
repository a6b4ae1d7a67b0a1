/*
 * Deletes one of the user's travels. onPreExecute opens a message dialog. doInBackground posts the
 * delete for the travel at the captured position. onPostExecute closes the dialog and either
 * starts the row's removal animation or shows a toast. position and itemView are fixed when the
 * task is built, so the adapter's items must not shift before doInBackground reads them.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.view.View;

import com.belbenex.travel.bean.TravelBean;
import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;
import com.belbenex.travel.util.DialogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes a travel on the server behind a progress dialog. Only status 1 starts the animation that
 * removes the item.
 */
final class UserTravelDeleteTask extends BackgroundTask
{
	final UserTravelFragment fragment;
	/**
	 * Index into fragment.adapter.items, also passed to playDeleteAnimation to say which entry
	 * goes.
	 */
	private final int position;
	/**
	 * The row view that the delete animation plays on.
	 */
	private final View itemView;
	/**
	 * Set in onPreExecute, which execute runs before the background step, so onPostExecute always
	 * finds it set.
	 */
	private Dialog progressDialog;

	UserTravelDeleteTask(UserTravelFragment fragment, int position, View itemView)
	{
		this.fragment = fragment;
		this.position = position;
		this.itemView = itemView;
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		// Reads the item at the position captured when the menu was opened.
		TravelBean travel = (TravelBean) fragment.adapter.items.get(position);
		HashMap parameters = new HashMap();
		parameters.put("method_name", "delTravel");
		// The server identifies the travel by its oid, sent as tid.
		parameters.put("tid", travel.oid);
		return new ApiClient(fragment.activity.getApplicationContext()).postForm(parameters, null);
	}

	@Override
	protected void onPreExecute()
	{
		progressDialog = DialogUtils.showMessageDialog(fragment.activity, "正在删除...");
	}

	@Override
	protected void onPostExecute(Object param)
	{
		String json = (String) param;
		// Dismissed before parsing, so every path closes the dialog.
		progressDialog.dismiss();
		if (json != null)
		{
			try
			{
				JSONObject jsonObj = new JSONObject(json);
				int status = jsonObj.optInt("status");
				if (status == 1)
				{
					fragment.showToast("删除成功");
					// 删除成功
					UserTravelFragment.playDeleteAnimation(fragment, itemView, position);
					return;
				}
				else
				{
					// Other statuses show the server's msg and skip the generic failure toast.
					fragment.showToast(jsonObj.optString("msg"));
					return;
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		// Reached only for a null response or unparseable JSON.
		fragment.showToast("删除失败");
	}
}
