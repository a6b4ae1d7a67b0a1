/*
 * Opens the detail screen for a tapped search result. The adapter the result list currently holds
 * decides the branch. A travel goes to the travel content screen and anything else is taken as a
 * traveller for the user screen. Each is passed whole as an extra keyed by its type name.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belbenex.travel.bean.TravelBean;
import com.belbenex.travel.bean.TravellerBean;

final class SearchItemClickListener implements AdapterView.OnItemClickListener {

	final SearchActivity activity;
	
	SearchItemClickListener(SearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.resultList.getAdapter() == activity.travelAdapter) {
			TravelBean travel = (TravelBean) activity.travelAdapter.items.get(position);
			Intent intent = new Intent(activity.getApplicationContext(), TravelContentActivity.class);
			intent.putExtra("TravelBean", travel);
			activity.startActivity(intent);
		} else {
			TravellerBean traveler = (TravellerBean) activity.userAdapter.items.get(position);
			Intent intent = new Intent(activity.getApplicationContext(), UserActivity.class);
			intent.putExtra("TravellerBean", traveler);
			activity.startActivity(intent);
		}
	}
	
}
