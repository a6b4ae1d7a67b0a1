/*
 * Opens the diary detail screen for a tapped row. The adapter's whole diary list goes along as a
 * parcelable list, the tapped position as the start index, and a "from" value naming this screen.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

// 点击列表项，进入日记详情界面
final class DiaryListItemClickListener implements AdapterView.OnItemClickListener {
	final DiaryListFragment fragment;
	DiaryListItemClickListener(DiaryListFragment fragment) {
		this.fragment = fragment;
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		DiaryListAdapter adapter = (DiaryListAdapter) parent.getAdapter();
		Intent intent = new Intent(fragment.activity, DiaryContentActivity.class);
		intent.putParcelableArrayListExtra("db_list", adapter.diaries);
		intent.putExtra("index", position);
		intent.putExtra("from", "DiaryListActivity");
		fragment.startActivity(intent);
	}
}
