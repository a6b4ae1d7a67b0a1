/*
 * Opens the tapped diary in DiaryContentActivity, passing the whole diaries list, including the
 * header placeholder and date headings, with the row id as the index. TravelContentAdapter's ids
 * equal positions, so the index points into that list.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class TravelDiaryItemClickListener
	implements AdapterView.OnItemClickListener
{
	final TravelContentActivity activity;
	
	TravelDiaryItemClickListener(TravelContentActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent(activity.getApplicationContext(), DiaryContentActivity.class);
		intent.putParcelableArrayListExtra("db_list", activity.diaries);
		intent.putExtra("index", (int) id);
		intent.putExtra("from", "TravelContentActivity");
		activity.startActivityForResult(intent, 100);
	}
}
