/*
 * Finishes a diary deletion once the row's exit animation ends. It broadcasts a diary-count
 * update, drops the entry from the fragment's list and adapter, and switches to the tap-to-reload
 * state when no diaries are left.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;

import com.belbenex.travel.receiver.IntentActions;

final class DeleteAnimationListener implements Animation.AnimationListener {
	private final int position;
	final UserDiaryFragment fragment;
	
	DeleteAnimationListener(UserDiaryFragment diaryFragment, int deletedPosition) {
		fragment = diaryFragment;
		position = deletedPosition;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// 发送广播
		fragment.activity.sendBroadcast(new Intent(IntentActions.updateDiaryCount));
		// The count is kept by hand alongside the list, and reaching 0 here is what brings up the
		// empty state below.
		fragment.diaryCount -= 1;
		// 更新列表
		fragment.diaries.remove(position);
		fragment.adapter.notifyDataSetChanged();
		// 如果删除了所有游记，显示“点击刷新”
		if (fragment.diaryCount == 0) {
			fragment.progressLayer.setVisibility(View.VISIBLE);
			fragment.emptyText.setVisibility(View.VISIBLE);
			fragment.progressBar.setVisibility(View.GONE);
			fragment.emptyText.setText("点击刷新");
			fragment.emptyText.setEnabled(true);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) { }

	@Override
	public void onAnimationStart(Animation animation) { }

}
