/*
 * Opens the organizer's user screen when a travel avatar is tapped in the search results. It keeps
 * the row's TravelBean and passes organizer_id as "uid" and organizer as "user_name".
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;

import com.belbenex.travel.bean.TravelBean;

final class TravelOrganizerClickListener implements View.OnClickListener {

	TravelOrganizerClickListener(SearchTravelAdapter adapter,
			TravelBean travelBean) {
		this.adapter = adapter;
		travel = travelBean;
	}

	private final TravelBean travel;
	final SearchTravelAdapter adapter;

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(adapter.activity
				.getApplicationContext(), UserActivity.class);

		intent.putExtra("uid", travel.organizer_id);
		intent.putExtra("user_name", travel.organizer);
		adapter.activity.startActivity(intent);
	}
}
