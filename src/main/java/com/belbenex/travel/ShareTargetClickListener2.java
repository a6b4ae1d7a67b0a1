package com.belbenex.travel;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

final class ShareTargetClickListener2
	implements AdapterView.OnItemClickListener
{
	private List resolveList;
	private Dialog dialog;
	final TravelContentActivity activity;
	
	public ShareTargetClickListener2(TravelContentActivity activity, List resolveList, Dialog dialog)
	{
		this.activity = activity;
		this.resolveList = resolveList;
		this.dialog = dialog;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// position must index resolveList in the order the dialog's list shows it.
		ResolveInfo _resolve = (ResolveInfo) resolveList.get(position);
		ActivityInfo activity_ = _resolve.activityInfo;
		
		// Two share screens of this package go through shareToWeixin: 1 for ShareToTimeLineUI, 0
		// for ShareImgUI. Its other activities only close the dialog.
		if ("com.tencent.mm".equals(activity_.packageName))
		{
			if ("com.tencent.mm.ui.tools.ShareToTimeLineUI".equals(activity_.name))
				activity.shareToWeixin(1);
			else if ("com.tencent.mm.ui.tools.ShareImgUI".equals(activity_.name))
				activity.shareToWeixin(0);
		}
		else
		{
			// Other targets get an ACTION_SEND aimed at exactly the chosen activity.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setClassName(activity_.packageName, activity_.name);
			activity.shareIntent(intent);
		}
		// The dialog closes after every choice.
		dialog.dismiss();
	}
}
