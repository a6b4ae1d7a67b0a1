/*
 * On a diary-update broadcast, hands the page index and the parcelled DiaryBean to
 * activity.updateDiary; other actions are ignored.
 */
package com.belbenex.travel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belbenex.travel.bean.DiaryBean;
import com.belbenex.travel.receiver.IntentActions;

// 接收广播，更新日记信息
final class DiaryUpdateReceiver extends BroadcastReceiver {

	final DiaryContentActivity activity;

	DiaryUpdateReceiver(DiaryContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(IntentActions.updateDiaryBean)) {

			// When the extra is missing, index 0 is used.
			int currentDiary = intent.getIntExtra("currentItem", 0);
			DiaryBean diary = (DiaryBean) intent.getParcelableExtra("DiaryBean");
			activity.updateDiary(currentDiary, diary);

		}
	}

}
