/*
 * Reacts when the user lands on another pager tab. If that page has no rows, or it is the friends
 * tab while signed out, its stored page is reset to 1 and a load starts. The tab buttons are then
 * recoloured so only the selected one is green.
 */
package com.belbenex.travel;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.belbenex.travel.view.PullRefreshListView;

final class TravelListPageChangeListener implements ViewPager.OnPageChangeListener {
    final TravelListFragment fragment;
    
    TravelListPageChangeListener(final TravelListFragment fragment) {
	this.fragment = fragment;
    }
    
    @Override
    public final void onPageScrollStateChanged(final int state) {
    }
    
    @Override
    public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }
    
    @Override
    public final void onPageSelected(final int position) {
	final View pageView = (View) fragment.pageViews.get(position);
	final TravelListAdapter adapter = (TravelListAdapter) ((PullRefreshListView) pageView.findViewById(R.id.lv)).getAdapter();
	// Uses viewPager.getCurrentItem() for the friends test while position picks the page. Both are
	// expected to name the page just selected.
	if ((adapter != null && adapter.isEmpty()) || (fragment.viewPager.getCurrentItem() == 2 && fragment.userId == null)) {
	    pageView.setTag(R.id.tag_page, 1);
	    fragment.loadPage(position, true, true);
	}
	// Mirrors the highlight set for page 0 in onCreateView. A position outside 0 to 2 leaves the
	// colours unchanged.
	if (position == 0) {
	    fragment.recommendButton.setBackgroundResource(R.color.green);
	    fragment.recentlyButton.setBackgroundResource(R.drawable.bt_light);
	    fragment.friendButton.setBackgroundResource(R.drawable.bt_light);
	} else if (position == 1) {
	    fragment.recommendButton.setBackgroundResource(R.drawable.bt_light);
	    fragment.recentlyButton.setBackgroundResource(R.color.green);
	    fragment.friendButton.setBackgroundResource(R.drawable.bt_light);
	} else if (position == 2) {
	    fragment.recommendButton.setBackgroundResource(R.drawable.bt_light);
	    fragment.recentlyButton.setBackgroundResource(R.drawable.bt_light);
	    fragment.friendButton.setBackgroundResource(R.color.green);
	}
    }
}
