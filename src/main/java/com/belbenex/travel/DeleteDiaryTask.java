/*
 * Background task that asks the server to delete one diary, then on the UI thread closes the
 * progress dialog and either animates the row away or shows an error toast. The entry is removed
 * from the list only by DeleteAnimationListener after the slide-and-fade ends, so the data and the
 * visible row stay in step during the animation.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.belbenex.travel.app.App;
import com.belbenex.travel.bean.DiaryBean;
import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class DeleteDiaryTask extends BackgroundTask {
	final UserDiaryFragment fragment;
	private final DiaryBean diary;
	private final Dialog progressDialog;
	private final View itemView;
	private final int position;

	DeleteDiaryTask(UserDiaryFragment userDiaryFragment, DiaryBean diaryBean, Dialog dialog,
			View view, int updatedPosition) {
		fragment = userDiaryFragment;
		diary = diaryBean;
		progressDialog = dialog;
		itemView = view;
		position = updatedPosition;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		HashMap param = new HashMap();
        param.put("method_name", "deldiary");
        param.put("uid", fragment.userId);
        param.put("message_id", diary.id);
		ApiClient apiClient = new ApiClient(fragment.activity.getApplicationContext());
		// A null result means no response, and onPostExecute treats it as a failure.
		String json = apiClient.postForm(param, null);
		return json;
	}

	@Override
	protected final void onPostExecute(Object result) {
		String json = (String) result;
		// Dismissed first so the dialog closes on every outcome, including parse errors.
		progressDialog.dismiss();
		if (json != null) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(json);
				if (jsonObject.optInt("status") == 1) {
					fragment.showToast("删除成功");
					// 初始化平移和渐隐动画
					AnimationSet animation = new AnimationSet(true);
					TranslateAnimation anim = new TranslateAnimation(0, App.screenWidth, 0, 0);
					AlphaAnimation anim2 = new AlphaAnimation(1.0f, 0.0f);
					anim.setDuration(500);
					anim2.setDuration(300);
					// Keeps the row at its end state instead of snapping back before the listener
					// removes the entry.
					animation.setFillAfter(true);
					animation.addAnimation(anim);
					animation.addAnimation(anim2);
					
					animation.setAnimationListener(new DeleteAnimationListener(fragment, position));
					
					itemView.startAnimation(animation);
				} else {
					fragment.showToast(jsonObject.optString("msg"));
				}
				// Returning skips the generic failure toast, which is reached only for a null
				// response or unparsable JSON.
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		fragment.showToast("删除失败");
	}
}
