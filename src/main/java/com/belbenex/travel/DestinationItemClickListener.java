/*
 * Opens the destination content screen for a tapped destination row and passes the destination's
 * id and title as extras. The tapped position is used directly as an index into the adapter's
 * items.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belbenex.travel.bean.SearchDestinationBean;

final class DestinationItemClickListener implements AdapterView.OnItemClickListener {

	final DestinationAdapter adapter;
	
	DestinationItemClickListener(DestinationAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		SearchDestinationBean mdd = adapter.items.get(pos);
		Intent intent = new Intent(adapter.activity.getApplicationContext(), SearchDestinationContentActivity.class);
		intent.putExtra("m_id", mdd.m_id);
		intent.putExtra("m_title", mdd.m_title);
		adapter.activity.startActivity(intent);
	}
	
}
