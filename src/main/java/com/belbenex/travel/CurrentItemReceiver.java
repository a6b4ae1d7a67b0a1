/*
 * On a refresh-comment broadcast, moves the diary pager to the index sent with it and rebuilds
 * that page's comment adapter; other actions are ignored.
 */
package com.belbenex.travel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belbenex.travel.receiver.IntentActions;

// 接收广播，设置当前页面
final class CurrentItemReceiver extends BroadcastReceiver {
	final DiaryContentActivity activity;
	CurrentItemReceiver(DiaryContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(IntentActions.refreshComment)) {

			// When the extra is missing, the first page is used.
			int currentItem = intent.getIntExtra("currentItem", 0);
			activity.viewPager.setCurrentItem(currentItem);
			activity.resetCommentAdapter(currentItem);

		}
	}

}
