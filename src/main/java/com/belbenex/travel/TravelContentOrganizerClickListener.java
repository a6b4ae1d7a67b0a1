/*
 * Opens UserActivity for a travel's organizer from the travel content list. The arguments come
 * from the activity's travelBean rather than from the tapped row, so every view using this
 * listener opens the same organizer.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;

import com.belbenex.travel.bean.DiaryBean;

final class TravelContentOrganizerClickListener
	implements View.OnClickListener
{
	final TravelContentAdapter adapter;
	
	TravelContentOrganizerClickListener(TravelContentAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(View v)
	{
		// UserActivity gets the organizer as a DiaryBean extra that carries only avatar, name and
		// uid.
		DiaryBean db = new DiaryBean();
		// The avatar address is built from organizer_id, not read from the bean.
		db.avatar_url = TravelContentActivity.buildAvatarUrl(adapter.activity.travelBean.organizer_id);
		db.username = adapter.activity.travelBean.organizer;
		db.uid = adapter.activity.travelBean.organizer_id;
		
		Intent intent = new Intent(adapter.activity.getApplicationContext(), UserActivity.class);
		intent.putExtra("DiaryBean", db);
		adapter.activity.startActivity(intent);
	}
}
