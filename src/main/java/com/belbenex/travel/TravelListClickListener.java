/*
 * Routes clicks from the travel list screen's header. The publish and search buttons open their
 * screens only for a signed-in user, or the login screen otherwise. The three tab buttons switch
 * the pager and may refresh the shown page. The message badge opens the message screen with the
 * stored counts.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;

import com.belbenex.travel.view.PullRefreshListView;

final class TravelListClickListener implements View.OnClickListener {
    final TravelListFragment fragment;
    
    TravelListClickListener(final TravelListFragment fragment) {
	this.fragment = fragment;
    }
    
    @Override
    public final void onClick(final View view) {
	if (view.getId() == R.id.ib_publish_diary) {
	    if (fragment.user != null) {
		fragment.startActivity(new Intent(fragment.activity, DiaryPublishActivity.class));
	    } else {
		fragment.startActivity(new Intent(fragment.activity, LoginActivity.class));
	    }
	} else if (view.getId() == R.id.ib_search) {
	    if (fragment.user != null) {
		final Intent intent = new Intent(fragment.activity, SearchActivity.class);
		// The search screen is told the caller through the "from" extra.
		intent.putExtra("from", "TravelListFragment");
		fragment.startActivity(intent);
	    } else {
		fragment.startActivity(new Intent(fragment.activity, LoginActivity.class));
	    }
	} else if (view == fragment.recommendButton) {
	    // Switching to another page fires onPageSelected, which loads empty pages. The refresh
	    // below only handles a page that already has rows.
	    fragment.viewPager.setCurrentItem(0);
	    final PullRefreshListView listView = (PullRefreshListView) ((View) fragment.pageViews.get(0)).findViewById(R.id.lv);
	    // A refresh starts only when isInState(true) is false and the list has rows. It then
	    // scrolls to the top.
	    if (!listView.isInState(true)) {
		final TravelListAdapter adapter = (TravelListAdapter) listView.getAdapter();
		if (adapter != null && !adapter.isEmpty()) {
		    listView.startRefresh();
		    listView.setSelection(0);
		}
	    }
	} else if (view == fragment.recentlyButton) {
	    fragment.viewPager.setCurrentItem(1);
	    final PullRefreshListView listView = (PullRefreshListView) ((View) fragment.pageViews.get(1)).findViewById(R.id.lv);
	    if (!listView.isInState(true)) {
		final TravelListAdapter adapter = (TravelListAdapter) listView.getAdapter();
		if (adapter != null && !adapter.isEmpty()) {
		    listView.startRefresh();
		    listView.setSelection(0);
		}
	    }
	} else if (view == fragment.friendButton) {
	    fragment.viewPager.setCurrentItem(2);
	    final PullRefreshListView listView = (PullRefreshListView) ((View) fragment.pageViews.get(2)).findViewById(R.id.lv);
	    if (!listView.isInState(true)) {
		final TravelListAdapter adapter = (TravelListAdapter) listView.getAdapter();
		if (adapter != null && !adapter.isEmpty()) {
		    listView.startRefresh();
		    listView.setSelection(0);
		}
	    }
	} else if (view.getId() == R.id.bt_msg_count) {
	    final Intent intent = new Intent(fragment.activity, MessageActivity.class);
	    // Passes the counts last given to updateMessageBadge.
	    intent.putExtra("commentsCount", fragment.commentsCount);
	    intent.putExtra("lettersCount", fragment.lettersCount);
	    fragment.startActivity(intent);
	}
    }
}
