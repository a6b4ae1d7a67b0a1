/*
 * Opens UserActivity for the author of one diary in a tag diary list. It passes the diary's uid
 * and username as the "uid" and "user_name" extras, and each listener instance is bound to its own
 * diary.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;

import com.belbenex.travel.bean.DiaryBean;

final class OpenUserClickListener implements View.OnClickListener {
	private final DiaryBean diary;
	final TagDiaryAdapter parent;

	OpenUserClickListener(final TagDiaryAdapter parent, final DiaryBean diary) {
		this.parent = parent;
		this.diary = diary;
	}

	@Override
	public final void onClick(View v) {
		final Intent intent = new Intent(parent.activity.getApplicationContext(), UserActivity.class);
		intent.putExtra("uid", diary.uid);
		intent.putExtra("user_name", diary.username);
		parent.activity.startActivity(intent);
	}
}
