/*
 * Starts TravelContentActivity for a tapped search result, passing the item at that position under
 * the "TravelBean" extra.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the tapped travel.
 */
final class DestinationTravelItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	DestinationTravelItemClickListener(
			SearchDestinationContentActivity activity) {
		this.activity = activity;
	}

	final SearchDestinationContentActivity activity;

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The application context only names the target class; the activity itself starts the
		// intent, so no new-task flag is needed.
		Intent intent = new Intent(activity.getApplicationContext(),
				TravelContentActivity.class);
		// position is used unchanged as an index into items; the items must be Parcelable
		// TravelBeans.
		intent.putExtra("TravelBean", (Parcelable) activity.adapter.items
				.get(position));
		activity.startActivity(intent);
	}
}
