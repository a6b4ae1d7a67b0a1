/*
 * Opens the diary content page for a tapped row of the expert search list. It passes the row
 * item's id as "did", along with a fixed "from" marker.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belbenex.travel.bean.SearchExpertBean;

final class ExpertItemClickListener implements AdapterView.OnItemClickListener {
	final SearchExpertAdapter adapter;

	ExpertItemClickListener(SearchExpertAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// The bean is read straight from adapter.items at the clicked position. getItem is not
		// used because it returns only the position.
		SearchExpertBean bean = adapter.items.get(position);
		Intent openContentPage = new Intent(adapter.activity.getApplicationContext(),
				DiaryContentActivity.class);
		openContentPage.putExtra("did", bean.id);
		openContentPage.putExtra("from", "MessageCommentFragment");
		adapter.activity.startActivity(openContentPage);
	}
}
