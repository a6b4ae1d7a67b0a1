/*
 * Lowers the user page's diary count by one when the update-diary-count broadcast arrives, then
 * relabels the diaries button with the new number.
 */
package com.belbenex.travel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belbenex.travel.receiver.IntentActions;

final class DiaryCountReceiver extends BroadcastReceiver {
	private final UserFragment fragment;

	DiaryCountReceiver(UserFragment userFragment) {
		fragment = userFragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(IntentActions.updateDiaryCount)) {
			// diaryCount is kept as text, so "5" becomes 4 and is stored back as "4". Non-numeric
			// text makes Integer.valueOf throw.
			int myDiaryCount = Integer.valueOf(fragment.diaryCount);
			myDiaryCount--;
			fragment.diaryCount = myDiaryCount + "";
			fragment.diariesButton.setText(fragment.diaryCount + "\n笔记");
		}
	}
}
