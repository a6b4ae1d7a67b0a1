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
    public final void destroyItem(ViewGroup viewgroup, int i, Object obj) {
    }

    @Override
    public final int getCount() {
        return host.pageViews.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup viewgroup, int i) {
        // currentView is the page instantiated last, which is not always the one on screen.
        currentView = (View)host.pageViews.get(i);
        if (currentView.getParent() != viewgroup) {
            viewgroup.addView(currentView);
            PullRefreshListView pullrefreshlistview = (PullRefreshListView)currentView.findViewById(R.id.lv);
            currentView.findViewById(R.id.tv).setOnClickListener(retryClickListener);
            View view = LayoutInflater.from(host.activity).inflate(R.layout.header, null);
            pullrefreshlistview.setHeaderView(view);
            View view1 = LayoutInflater.from(host.activity).inflate(R.layout.footer, null);
            pullrefreshlistview.setFooterView(view1);
            TravelListAdapter travellistadapter = new TravelListAdapter(host);
            pullrefreshlistview.setAdapter(travellistadapter);
            // The tag holds the next page number to request, and every freshly built page starts
            // at 1.
            currentView.setTag(R.id.tag_page, Integer.valueOf(1));
            pullrefreshlistview.setMessageNotifyView(host.messageNotify);
            pullrefreshlistview.setOnRefreshListener(new PageRefreshListener2(host, i));
            pullrefreshlistview.setOnItemClickListener(host.itemClickListener);
            pullrefreshlistview.setImageLoader(host.imageLoader);
            // show the cached list for this page if there is one, otherwise load it
            ArrayList list = host.activity.loadList(host.cacheKeyPrefix + i, TravelBean.class);
            // The cache key is cacheKeyPrefix plus the page index, so index 2 gives the prefix
            // followed by "2".
            if (!list.isEmpty()) {
                travellistadapter.itemCount = list.size();
                travellistadapter.travels = list;
                travellistadapter.notifyDataSetChanged();
                // 8 is View.GONE. Cached rows are already showing, so the progress bar is hidden,
                // and startRefresh still fetches current data.
                currentView.findViewById(R.id.pb).setVisibility(View.GONE);
                pullrefreshlistview.startRefresh();
            } else {
                // With nothing cached, page i is loaded straight away.
                host.loadPage(i, true, true);
            }
        }
        return currentView;
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
