/*
 * Handles taps on the avatar and on the follow button of a row in the expert search list.
 * SearchExpertAdapter.getView tags both views with the row's SearchExpertBean, so this single
 * listener can serve every row.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.belbenex.travel.bean.SearchExpertBean;

final class ExpertClickListener implements View.OnClickListener {
	final SearchExpertAdapter adapter;

	ExpertClickListener(SearchExpertAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {
		SearchExpertBean bean = (SearchExpertBean) view.getTag();
		// The avatar is the only ImageView that gets this listener. The follow button is a Button,
		// not an ImageView, so it takes the else branch.
		if (view instanceof ImageView) {
			Intent openUserActivity = new Intent(adapter.activity.getApplicationContext(),
					UserActivity.class);
			openUserActivity.putExtra("uid", bean.uid);
			openUserActivity.putExtra("user_name", bean.username);
			adapter.activity.startActivity(openUserActivity);
		} else {
			// The button is disabled before the request starts, which blocks repeat taps. The view
			// is handed to the task.
			view.setEnabled(false);
			// An is_follow of "1" means the expert is already followed, so the tap unfollows.
			if (bean.is_follow.equals("1")) {
				new ExpertUnfollowTask(adapter, bean, view).execute();
			} else {
				new ExpertFollowTask(adapter, bean, view).execute();
			}
		}
	}
}
