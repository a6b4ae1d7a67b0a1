/*
 * Handles a tap in the share dialog by reading the ResolveInfo at the same position in the list
 * the dialog's adapter shows. For the package checked first, its timeline share activity calls
 * sendToWeChat(1) and its image share activity calls sendToWeChat(0); any other activity of that
 * package only closes the dialog. Every other target gets an ACTION_SEND intent aimed at its exact
 * package and class, passed to shareDiary. The dialog is closed in every case.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

final class ShareTargetClickListener implements AdapterView.OnItemClickListener {

	private Dialog dialog;
	private List apps;
	final DiaryContentActivity activity;
	
	public ShareTargetClickListener(DiaryContentActivity activity, List apps, Dialog dialog) {
		this.activity = activity;
		this.apps = apps;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		ActivityInfo info = ((ResolveInfo) apps.get(position)).activityInfo;

		if ("com.tencent.mm".equals(info.packageName)) {

			if ("com.tencent.mm.ui.tools.ShareToTimeLineUI".equals(info.name)) {
				activity.sendToWeChat(1);
			} else if ("com.tencent.mm.ui.tools.ShareImgUI".equals(info.name)) {
				activity.sendToWeChat(0);
			}

		} else {

			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setClassName(info.packageName, info.name);
			activity.shareDiary(intent);
		}

		dialog.dismiss();
	}
}
