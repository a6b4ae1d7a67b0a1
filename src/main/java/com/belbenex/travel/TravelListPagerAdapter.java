/*
 * Feeds TravelListFragment's pager with page views that the fragment owns in pageViews. The first
 * time a page is instantiated, it is attached and wired: retry view, header, footer, a new
 * TravelListAdapter, the page counter, the refresh listener and the fragment's shared handlers. It
 * then either shows cached travels and refreshes them or loads the page directly. Later calls find
 * the view already attached and only return it.
 */
package com.belbenex.travel;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belbenex.travel.bean.TravelBean;
import com.belbenex.travel.view.PullRefreshListView;

import java.util.ArrayList;

/**
 * Pages come from host.pageViews. Nothing is ever removed from the container, so each page view is
 * set up once and then reused.
 */
final class TravelListPagerAdapter extends PagerAdapter {
    /**
     * One listener, created once with this adapter, is shared by every page's retry view.
     */
    private View.OnClickListener retryClickListener;
    final TravelListFragment host;
    View currentView;

    TravelListPagerAdapter(TravelListFragment travelListFragment) {
        super();
        host = travelListFragment;
        retryClickListener = new LoginOrRetryClickListener(this);
    }

    /**
     * Left empty so page views stay attached to the pager. instantiateItem relies on this to skip
     * setting a page up again.
     */
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public final int getCount() {
        // The count follows pageViews, so that list must be filled before the pager asks for it.
        return host.pageViews.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // currentView is the page instantiated last, which is not always the one on screen.
        currentView = (View)host.pageViews.get(position);
        // This parent check is what makes setup run once: a view already in this container skips
        // all the wiring.
        if (currentView.getParent() != container) {
            container.addView(currentView);
            PullRefreshListView listView = (PullRefreshListView)currentView.findViewById(R.id.lv);
            currentView.findViewById(R.id.tv).setOnClickListener(retryClickListener);
            // Header and footer are inflated without a parent, once for each page, since a view
            // can sit in only one list.
            View headerLayout = LayoutInflater.from(host.activity).inflate(R.layout.header, null);
            listView.setHeaderView(headerLayout);
            View footerLayout = LayoutInflater.from(host.activity).inflate(R.layout.footer, null);
            listView.setFooterView(footerLayout);
            // Each page gets its own adapter, filled from the cache below or later by loadPage.
            TravelListAdapter adapter = new TravelListAdapter(host);
            listView.setAdapter(adapter);
            // The tag holds the next page number to request, and every freshly built page starts
            // at 1.
            currentView.setTag(R.id.tag_page, Integer.valueOf(1));
            listView.setMessageNotifyView(host.messageNotify);
            // The listener captures this position, so later pulls reload the same page.
            listView.setOnRefreshListener(new TravelListPageRefreshListener(host, position));
            listView.setOnItemClickListener(host.itemClickListener);
            listView.setImageLoader(host.imageLoader);
            // show the cached list for this page if there is one, otherwise load it
            ArrayList list = host.activity.loadList(host.cacheKeyPrefix + position, TravelBean.class);
            // The cache key is cacheKeyPrefix plus the page index, so index 2 gives the prefix
            // followed by "2".
            if (!list.isEmpty()) {
                adapter.itemCount = list.size();
                adapter.travels = list;
                adapter.notifyDataSetChanged();
                // Cached rows are already showing, so the progress bar is hidden,
                // and startRefresh still fetches current data.
                currentView.findViewById(R.id.pb).setVisibility(View.GONE);
                listView.startRefresh();
            } else {
                // With nothing cached, the page is loaded straight away.
                host.loadPage(position, true, true);
            }
        }
        return currentView;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the page view itself as the key.
        return view == object;
    }
}
