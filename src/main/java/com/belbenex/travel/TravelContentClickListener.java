/*
 * Routes clicks on the travel detail screen by view id. The back buttons close it, other buttons
 * open the diary publisher, the image slideshow or the route web page, or call the activity's
 * index, edit, delete and share helpers, and the top menu button slides the menu back up. The
 * retry text is checked separately and restarts loading from the first page.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;

import com.belbenex.travel.util.AnimUtils;

final class TravelContentClickListener
	implements View.OnClickListener
{
	final TravelContentActivity activity;
	
	TravelContentClickListener(TravelContentActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		Intent intent;
		
		switch (v.getId())
		{
			case R.id.ib_back:
			case R.id.bt_back:
				activity.finish();
				break;
			
			case R.id.ib_index:
				activity.goToIndex();
				break;
			
			case R.id.bt_travel_add:
				intent = new Intent(activity.getApplicationContext(), DiaryPublishActivity.class);
				intent.putExtra("tb", activity.travelBean);
				activity.startActivity(intent);
				break;
			
			case R.id.bt_travel_edit:
				TravelContentActivity.editTravel(activity);
				break;
			
			case R.id.bt_travel_delete:
				TravelContentActivity.showDeleteDialog(activity);
				break;
			
			case R.id.bt_travel_auto_play:
				intent = new Intent(activity.getApplicationContext(), ShowImageActivity.class);
				intent.putParcelableArrayListExtra("list", activity.diaries);
				activity.startActivity(intent);
				break;
			
			case R.id.bt_travel_locaitons:
				intent = new Intent(activity.getApplicationContext(), WebActivity.class);
				intent.putExtra("url", "http://travelsite.example/travel_route_" + activity.travelBean.oid + ".html?phone=1");
				activity.startActivity(intent);
				break;
			
			case R.id.bt_travel_share:
				TravelContentActivity.showShareDialog(activity);
				break;
			
			case R.id.bt_travel_content_top_menu:
				if (activity.menuShown)
				{
					activity.menuShown = false;
					// This slides the menu up by scrollPosition, the height
					// TravelContentMenuListener gave it when it was pulled down.
					AnimUtils.translate(activity.topMenu, 0, 0, 0, -activity.scrollPosition, 500);
				}
				break;
		}
		
		if (v == activity.progressText)
		{
			// The text is disabled so repeated taps do not start several loads.
			// TravelDetailLoadTask enables it again when a load fails.
			activity.progressText.setEnabled(false);
			activity.startPage = 1;
			activity.loadTravel(true, false);
		}
	}
}
