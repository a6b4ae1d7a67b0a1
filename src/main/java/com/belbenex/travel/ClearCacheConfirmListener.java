/*
 * Handles the confirm button of the clear-cache dialog. It closes the dialog, then starts
 * ImageCacheClearTask if the SD card is mounted, or shows a toast about the unavailable card
 * otherwise.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.view.View;

import com.belbenex.travel.util.AppUtils;

final class ClearCacheConfirmListener implements View.OnClickListener {
	private final Dialog dialog;
	final SettingsClickListener parent;

	ClearCacheConfirmListener(final SettingsClickListener parent, final Dialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		if (AppUtils.isSdCardMounted())
			(new ImageCacheClearTask(parent.activity)).execute(new Void[0]);
		else
			parent.activity.showMediumToast("存储卡不可用，请检查存储卡连接状态");
	}
}
