/*
 * Opens DiaryContentActivity when a diary row is tapped. It passes the adapter's whole items list
 * as "db_list", the tapped position as "index", and a fixed "from" value of "DiaryListActivity".
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class TagItemClickListener implements AdapterView.OnItemClickListener {

	final SearchSelectiveTagContentActivity activity;

	TagItemClickListener(SearchSelectiveTagContentActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity.getApplicationContext(),
				DiaryContentActivity.class);
		intent.putParcelableArrayListExtra("db_list", activity.adapter.items);
		intent.putExtra("index", position);
		intent.putExtra("from", "DiaryListActivity");
		activity.startActivity(intent);
	}
}
