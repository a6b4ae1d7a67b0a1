/*
 * Opens the travel detail screen for a tapped row, passing the row position and its TravelBean.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belbenex.travel.bean.TravelBean;

final class TravelItemClickListener implements AdapterView.OnItemClickListener
{
	final UserTravelFragment fragment;

	TravelItemClickListener(UserTravelFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// The bean is looked up by id, while the "index" extra carries the list position.
		TravelBean travel = ((UserTravelListAdapter) parent.getAdapter()).items.get((int) id);
		Intent intent = new Intent(fragment.activity, TravelContentActivity.class);
		intent.putExtra("index", position);
		intent.putExtra("TravelBean", travel);
		fragment.startActivity(intent);
	}
}
