/*
 * Handles clicks on the travel edit screen. Back, save and add-diary are matched by view id; the
 * add-diary button opens the diary publisher with this travel.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;

final class AlterTravelClickListener implements View.OnClickListener {
	private final AlterTravelActivity activity;

	AlterTravelClickListener(AlterTravelActivity alterTravelActivity) {
		activity = alterTravelActivity;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			activity.onBackPressed();
			break;
		case R.id.bt_save:
			AlterTravelActivity.saveTravel(activity);
			break;
		case R.id.bt_add_diary: {
			Intent intent = new Intent(activity.getApplicationContext(), DiaryPublishActivity.class);
			intent.putExtra("tb", activity.travel);
			activity.startActivity(intent);
		}
			break;
		default:
			break;
		}

		// The cover view has no case in the switch, so it is matched here by identity.
		if (v == activity.coverView) {
			// diary_count is compared as text. With "0" a toast is shown; otherwise the cover
			// chooser opens for a result with request code 1.
			if (activity.travel.diary_count.equals("0"))
				activity.showLongToast("旅行中没有可作为封面的图片");
			else {
				Intent intent = new Intent(activity.getApplicationContext(), ChooseTravelCoverActivity.class);
				intent.putExtra("TravelBean", activity.travel);
				activity.startActivityForResult(intent, 1);
			}
		}
	}
}
