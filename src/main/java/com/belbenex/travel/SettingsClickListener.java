/*
 * Dispatches clicks on the settings screen by view id, and each toggle setting reacts the same
 * whether its row or its checkbox is tapped. Image quality and cache clearing open dialogs, wired
 * to ImageQualityDialogListener and ClearCacheConfirmListener. The other ids open screens, check
 * for an update, or show the logout dialog, and unknown ids are ignored.
 */
package com.belbenex.travel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.belbenex.travel.util.Constants;
import com.belbenex.travel.util.DialogUtils;

final class SettingsClickListener implements View.OnClickListener {
	final SettingsActivity activity;

	SettingsClickListener(final SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			activity.onBackPressed();
			break;
		case R.id.rl_only_wifi:
			activity.toggleOnlyWifi();
			break;
		case R.id.cb_only_wifi:
			activity.toggleOnlyWifi();
			break;
		case R.id.rl_open_camera:
			activity.toggleOpenCamera();
			break;
		case R.id.cb_open_camera:
			activity.toggleOpenCamera();
			break;
		case R.id.rl_remind_of_create_travel:
			activity.toggleRemind();
			break;
		case R.id.cb_remind_of_create_travel:
			activity.toggleRemind();
			break;
		case R.id.rl_image_quality:
			// The stored index, 0 to 3, selects one of the four labels below, from original to low
			// quality. It defaults to 1 when unset, and ImageQualityDialogListener writes back the
			// tapped index.
			final int quality = activity.prefs.getInt(Constants.prefSettingsImageQuality, 1);
			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setSingleChoiceItems(new String[] { "原画质", "高画质", "中画质", "低画质" }, quality, new ImageQualityDialogListener(this));
			builder.show();
			break;
		case R.id.rl_clear_image_cache:
			// Only button bt1 gets a listener here; that listener also receives the dialog so it
			// can dismiss it.
			final Dialog dialog = DialogUtils.showTwoButtonDialog(activity, "清除缓存", "此操作将会清除已经下载到本地的所有图片缓存。确定要清除吗？", "清除", "取消");
			dialog.findViewById(R.id.bt1).setOnClickListener(new ClearCacheConfirmListener(this, dialog));
			break;
		case R.id.account:
			activity.startActivity(new Intent(activity.getApplicationContext(), AccountManageActivity.class));
			break;
		case R.id.rl_cache_diary:
			activity.startActivity(new Intent(activity.getApplicationContext(), CacheDiaryActivity.class));
			break;
		case R.id.rl_official_recommend:
			activity.startActivity(new Intent(activity.getApplicationContext(), OfficialActivitiesActivity.class));
			break;
		case R.id.rl_suggestion:
			activity.startActivity(new Intent(activity.getApplicationContext(), SuggestionsActivity.class));
			break;
		case R.id.rl_check_version:
			final AppUpdateChecker checker = new AppUpdateChecker();
			checker.checkForUpdate(activity, true);
			break;
		case R.id.rl_about_me:
			activity.startActivity(new Intent(activity.getApplicationContext(), AboutMeActivity.class));
			break;
		case R.id.bt_logout:
			activity.showLogoutDialog();
			break;
		}
	}
}
