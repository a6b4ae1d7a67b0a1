/*
 * Opens the travel detail screen for a tapped row, passing its TravelBean in the intent.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belbenex.travel.bean.TravelBean;

final class TravelListItemClickListener implements AdapterView.OnItemClickListener {
    final TravelListFragment fragment;
    
    TravelListItemClickListener(final TravelListFragment fragment) {
	this.fragment = fragment;
    }
    
    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
	// id is used as the index because getItemId returns the position itself.
	final TravelBean travel = ((TravelListAdapter) parent.getAdapter()).travels.get((int) id);
	final Intent intent = new Intent(fragment.activity, TravelContentActivity.class);
	intent.putExtra("TravelBean", travel);
	fragment.startActivity(intent);
    }
}
