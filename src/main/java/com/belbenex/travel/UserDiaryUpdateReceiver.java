/*
 * Listens for the diary-update broadcast and swaps the edited diary into the fragment's list at
 * the index sent with it, then redraws the adapter.
 */
package com.belbenex.travel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belbenex.travel.bean.DiaryBean;
import com.belbenex.travel.receiver.IntentActions;

/**
 * Applies a diary edited elsewhere to the list, in place.
 */
final class UserDiaryUpdateReceiver extends BroadcastReceiver {
	final UserDiaryFragment fragment;
	
	UserDiaryUpdateReceiver(UserDiaryFragment diaryFragment) {
		fragment = diaryFragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(IntentActions.updateDiaryBean)) {
			// A missing index defaults to 0.
			int listPosition = intent.getIntExtra("index", 0);
			DiaryBean diary = (DiaryBean) intent.getParcelableExtra("DiaryBean");
			// 更新游记列表
			fragment.diaries.add(listPosition, diary);
			fragment.diaries.remove(listPosition+1);
			fragment.adapter.notifyDataSetChanged();
		}
	}

}
