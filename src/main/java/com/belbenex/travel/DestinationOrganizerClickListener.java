/*
 * Opens the organizer's user screen when a travel's avatar is tapped in the destination list. It
 * keeps the row's TravelBean and sends organizer_id as "uid" and organizer as "user_name".
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;

import com.belbenex.travel.bean.TravelBean;

final class DestinationOrganizerClickListener implements
		android.view.View.OnClickListener {

	DestinationOrganizerClickListener(DestinationTravelAdapter adapter,
			TravelBean travelbean) {
		this.adapter = adapter;
		travel = travelbean;
	}

	final DestinationTravelAdapter adapter;
	private final TravelBean travel;

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(adapter.activity.getApplicationContext(),
				UserActivity.class);
		intent.putExtra("uid", travel.organizer_id);
		intent.putExtra("user_name", travel.organizer);
		adapter.activity.startActivity(intent);
	}
}
