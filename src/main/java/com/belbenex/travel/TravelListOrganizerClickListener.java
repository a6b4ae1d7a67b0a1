/*
 * Handles avatar taps in the travel list. Each listener is bound to one TravelBean and starts
 * UserActivity for that travel's organizer.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;

import com.belbenex.travel.bean.TravelBean;

/**
 * Opens the organizer's profile from an avatar tap, passing uid and user_name.
 */
final class TravelListOrganizerClickListener implements View.OnClickListener {
    final TravelListAdapter adapter;
    /**
     * Fixed when the listener is built, so the listener always opens this travel's organizer.
     */
    private final TravelBean travel;
    
    TravelListOrganizerClickListener(final TravelListAdapter adapter, final TravelBean travel) {
	this.adapter = adapter;
	this.travel = travel;
    }
    
    @Override
    public final void onClick(final View view) {
	// Built on the application context but started through the fragment.
	final Intent intent = new Intent(adapter.fragment.activity.getApplicationContext(), UserActivity.class);
	intent.putExtra("uid", travel.organizer_id);
	intent.putExtra("user_name", travel.organizer);
	adapter.fragment.startActivity(intent);
    }
}
