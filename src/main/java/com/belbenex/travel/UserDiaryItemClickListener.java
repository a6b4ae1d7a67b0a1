/*
 * Opens the diary content screen for a tapped row, passing the whole diary list, the tapped
 * position and a source tag.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class UserDiaryItemClickListener implements AdapterView.OnItemClickListener {
	final UserDiaryFragment fragment;
	
	UserDiaryItemClickListener(UserDiaryFragment diaryFragment) {
		fragment = diaryFragment;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view,
			int position, long id) {
		Intent intent = new Intent(fragment.activity, DiaryContentActivity.class);
		intent.putParcelableArrayListExtra("db_list", fragment.diaries);
		intent.putExtra("index", position);
		intent.putExtra("from", "UserDiaryFragment");
		// Request code 100 routes the result back to this fragment's onActivityResult.
		fragment.startActivityForResult(intent, 100);
	}

}
