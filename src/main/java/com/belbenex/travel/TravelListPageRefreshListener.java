/*
 * Connects one page of the travel pager to TravelListFragment. position picks the page view from
 * host.pageViews, whose tag holds the page counter, and loadPage fetches data for that position.
 */
package com.belbenex.travel;

import android.view.View;

import com.belbenex.travel.view.RefreshStateListener;

/**
 * Keeps each page's counter in R.id.tag_page. true (refresh) resets it to 1 and false (load more)
 * adds one, so 3 becomes 4, before loadPage runs.
 */
final class TravelListPageRefreshListener implements RefreshStateListener {
    final TravelListFragment host;
    private int position;

    public TravelListPageRefreshListener(TravelListFragment host, int position) {
        this.host = host;
        this.position = position;
    }

    @Override
    public final void onRefreshStateChanged(boolean refresh) {
        View view = (View)host.pageViews.get(position);
        if (refresh) {
            view.setTag(R.id.tag_page, Integer.valueOf(1));
        } else {
            // The tag must already hold an Integer, which TravelListPagerAdapter sets to 1 when it
            // builds the page.
            view.setTag(R.id.tag_page, Integer.valueOf(((Integer)view.getTag(R.id.tag_page)).intValue() + 1));
        }
        // The third argument is always false from here, while the pager passes true for a page's
        // first load without a cache.
        host.loadPage(position, refresh, false);
    }
}
