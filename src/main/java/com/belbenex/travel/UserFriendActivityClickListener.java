/*
 * Single click handler for the friend screen's back, home, search and two tab buttons, matched by
 * identity against the activity's fields. Search opens SearchActivity only when a user is set and
 * otherwise sends the user to login.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;

final class UserFriendActivityClickListener implements View.OnClickListener {
	final UserFriendActivity activity;
	
	UserFriendActivityClickListener(UserFriendActivity friendActivity) {
		activity = friendActivity;
	}

	@Override
	public final void onClick(View view) {
    	if (view == activity.backButton) {
    		activity.finish();
    	}
    	if (view == activity.indexButton) {
            activity.goToIndex();
        }
    	if (view == activity.searchView) {
    		if (activity.user != null) {
    			Intent intent = new Intent(activity.getApplicationContext(), SearchActivity.class);
    			intent.putExtra("from", "DiaryListFragment");
    			activity.startActivity(intent);
    		} else {
    			activity.startActivity(new Intent(activity.getApplicationContext(),
    					LoginActivity.class));
    		}
		}
    	
	    // Selecting a tab makes it green and resets the other to the light background. It rewrites
	    // the selected tab's label through followLabel and the other through fansLabel, then swaps
	    // the shown fragment in rl_content.
	    if (view == activity.followsButton) {
	    	activity.followsButton.setBackgroundResource(R.color.green);
	    	activity.fansButton.setBackgroundResource(R.drawable.bt_light);
	    	activity.followsButton.setText(activity.followLabel(activity.followsButton.getText().toString()));
	    	activity.fansButton.setText(activity.fansLabel(activity.fansButton.getText().toString()));
	    	activity.switchFragment(activity.followsFragment, activity.fansFragment, R.id.rl_content);
	    }

	    // Mirror of the follows branch with the roles swapped, so whichever tab is tapped gets
	    // followLabel.
	    if (view == activity.fansButton) {
	    	activity.fansButton.setBackgroundResource(R.color.green);
	    	activity.followsButton.setBackgroundResource(R.drawable.bt_light);
	    	activity.fansButton.setText(activity.followLabel(activity.fansButton.getText().toString()));
	    	activity.followsButton.setText(activity.fansLabel(activity.followsButton.getText().toString()));
	    	activity.switchFragment(activity.fansFragment, activity.followsFragment, R.id.rl_content);
	    }
	}
	
	
}
