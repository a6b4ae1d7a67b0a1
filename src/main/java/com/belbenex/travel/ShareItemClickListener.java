/*
 * Routes a tap in the share dialog. The tapped entry's ResolveInfo decides whether the share goes
 * through the com.tencent.mm SDK or through an ACTION_SEND intent, and the hosting screen's own
 * methods supply the content. Dispatch goes by the activity's runtime type: DiaryContentActivity,
 * TravelContentActivity or WebActivity. Any other BaseActivity only has the dialog closed.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.util.List;

/**
 * The share dialog's item listener, shared by the diary, travel and web screens.
 */
final class ShareItemClickListener
	implements AdapterView.OnItemClickListener
{
	/**
	 * The ResolveInfo items, in the same order the dialog displays them.
	 */
	private List resolveList;
	private Dialog dialog;
	final BaseActivity activity;
	
	public ShareItemClickListener(BaseActivity activity, List resolveList, Dialog dialog)
	{
		this.activity = activity;
		this.resolveList = resolveList;
		this.dialog = dialog;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// position must index resolveList in the order the dialog's list shows it.
		ResolveInfo resolve = (ResolveInfo) resolveList.get(position);
		// Package and activity name together identify the exact target that was tapped.
		ActivityInfo info = resolve.activityInfo;
		
		// Two share screens of this package go through shareToWeixin: 1 for ShareToTimeLineUI, 0
		// for ShareImgUI. Its other activities only close the dialog.
		if ("com.tencent.mm".equals(info.packageName))
		{
			if ("com.tencent.mm.ui.tools.ShareToTimeLineUI".equals(info.name))
				shareToWeixin(1);
			else if ("com.tencent.mm.ui.tools.ShareImgUI".equals(info.name))
				shareToWeixin(0);
		}
		else
		{
			// Other targets get an ACTION_SEND aimed at exactly the chosen activity.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setClassName(info.packageName, info.name);
			shareIntent(intent);
		}
		// The dialog closes after every choice.
		dialog.dismiss();
	}
	
	// Each screen has its own share methods. The web screen has none: its page address is sent
	// here through the wxApi it registered.
	private void shareToWeixin(int scene)
	{
		// The scene value, 1 or 0, is passed unchanged to the screen's method or into req.scene.
		if (activity instanceof DiaryContentActivity)
			((DiaryContentActivity) activity).sendToWeChat(scene);
		else if (activity instanceof TravelContentActivity)
			TravelContentActivity.shareToWeChat((TravelContentActivity) activity, scene);
		else if (activity instanceof WebActivity)
		{
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = ((WebActivity) activity).url;
			WXMediaMessage message = new WXMediaMessage(webpage);
			message.title = "旅行笔记";
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The prefix plus the current time in milliseconds gives each request its own
			// transaction string.
			req.transaction = "webpage" + System.currentTimeMillis();
			req.message = message;
			req.scene = scene;
			((WebActivity) activity).wxApi.sendReq(req);
		}
	}
	
	/**
	 * Hands the targeted intent to the screen's own method, which decides what is shared.
	 * Activities of any other type drop the intent.
	 */
	private void shareIntent(Intent intent)
	{
		if (activity instanceof DiaryContentActivity)
			((DiaryContentActivity) activity).shareDiary(intent);
		else if (activity instanceof TravelContentActivity)
			TravelContentActivity.shareToApp((TravelContentActivity) activity, intent);
		else if (activity instanceof WebActivity)
			WebActivity.shareTo((WebActivity) activity, intent);
	}
}
