/*
 * Deletes the TravelDiary/image_cache folder on the SD card in the background. A progress dialog
 * opens in onPreExecute and closes in onPostExecute, followed by a success toast.
 */
package com.belbenex.travel;

import android.app.Dialog;

import com.belbenex.travel.util.AppUtils;
import com.belbenex.travel.util.BackgroundTask;
import com.belbenex.travel.util.DialogUtils;

import java.io.File;

final class ImageCacheClearTask extends BackgroundTask {
	/**
	 * Set in onPreExecute and dismissed in onPostExecute, so it depends on onPreExecute having run
	 * first.
	 */
	private Dialog progressDialog;
	final SettingsActivity activity;

	ImageCacheClearTask(final SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		SettingsActivity.deleteFiles(new File(AppUtils.getSdcardDirWithSlash() + "TravelDiary/image_cache"));
		return null;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog = DialogUtils.showMessageDialog(activity, "正在清除...");
	}

	@Override
	protected final void onPostExecute(Object result) {
		progressDialog.dismiss();
		activity.showMediumToast("清除成功");
	}
}
