/*
 * Comments on the diary shown in ShowImageActivity. The background step posts commentDiary with
 * the user id, the diary id and the text. The result step closes the optional dialog. On status
 * "1" it toasts success, hides the view tree that sendButton belongs to and, unless fromStart is
 * set, returns the diary id and goes back.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.view.View;

import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts one comment on the current diary and reports the outcome on the UI thread.
 */
final class ShowImageCommentTask extends BackgroundTask {
	final ShowImageActivity activity;
	private final String content;
	/**
	 * May be null, which is checked before dismissing it.
	 */
	private final Dialog dialog;

	ShowImageCommentTask(final ShowImageActivity activity, final String content, final Dialog dialog) {
		this.activity = activity;
		this.content = content;
		this.dialog = dialog;
	}

	@Override
	protected final Object doInBackground(final Object[] args) {
		new HashMap();
		final HashMap params = new HashMap();
		params.put("method_name", "commentDiary");
		params.put("uid", activity.userId);
		// diary is read when the task runs, so the comment goes to the image shown at that moment.
		params.put("did", activity.diary.getId());
		params.put("content", content);
		final ApiClient apiClient = new ApiClient(activity.getApplicationContext());
		return apiClient.postForm(params, null);
	}

	@Override
	protected final void onPostExecute(Object result) {
		final String str = (String) result;
		// The dialog is optional. Null means none was shown.
		if (dialog != null)
			dialog.dismiss();
		try {
			// The status is read as a string, so a numeric 1 and the string "1" both match. A
			// missing status gives "" and the failure toast.
			if (str != null)
				if (new JSONObject(str).optString("status").equals("1")) {
					activity.showMediumToast("评论成功");
					// getRootView is the top of sendButton's view tree, so the whole tree is
					// hidden, not just the button.
					activity.sendButton.getRootView().setVisibility(View.GONE);
					// Unless fromStart is set, the diary id is returned as the result code and the
					// viewer closes.
					if (!activity.fromStart) {
						// getId must return a numeric string for it to become the result code.
						activity.setResult(Integer.valueOf(activity.diary.getId()).intValue());
						activity.onBackPressed();
					}
				} else {
					activity.showMediumToast("评论失败");
				}
			// Send is re-enabled after any reply, including a null one, but not when the reply
			// fails to parse as JSON.
			activity.sendButton.setEnabled(true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
