/*
 * Supplies the diary tabs to a ViewPager from the fixed views in owner.pages. The first time a
 * tab's view is attached, instantiateItem wires its list with a header, footer, adapter and
 * listeners, and sets the page tag to 1. It then either shows cached rows and starts a pull
 * refresh, or asks the owner to load page 1. DiaryListLoadTask later reads the views and the tag
 * set up here, so this setup must run before any load for that tab.
 */
package com.belbenex.travel;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belbenex.travel.bean.DiaryBean;
import com.belbenex.travel.view.PullRefreshListView;

import java.util.ArrayList;

/**
 * Pages are the fixed views in owner.pages. destroyItem removes nothing, so each view stays
 * attached once added.
 */
final class DiaryListPagerAdapter extends PagerAdapter {
    final DiaryListFragment owner;
    /**
     * One listener instance serves the empty text on every tab.
     */
    private View.OnClickListener retryClickListener = new LoginRetryClickListener(this);
    /**
     * The view most recently returned by instantiateItem. The ViewPager also instantiates
     * neighbouring pages, so this is not necessarily the visible tab.
     */
    View currentView;

    DiaryListPagerAdapter(DiaryListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public int getCount() {
        return owner.pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        currentView = (View) owner.pages.get(position);
        // Setup runs only when the view is first attached. Later calls for the same position just
        // return the view.
        if (currentView.getParent() != container) {
            container.addView(currentView);
            PullRefreshListView listView = (PullRefreshListView) currentView.findViewById(R.id.lv);

            View emptyText = currentView.findViewById(R.id.tv);
            emptyText.setOnClickListener(retryClickListener);

            View headerLayout = LayoutInflater.from(owner.activity).inflate(R.layout.header, null);
            listView.setHeaderView(headerLayout);

            View footerLayout = LayoutInflater.from(owner.activity).inflate(R.layout.footer, null);
            listView.setFooterView(footerLayout);

            // A new page starts at page 1, and DiaryListLoadTask reads this tag.
            currentView.setTag(R.id.tag_page, 1);
            DiaryListAdapter adapter = new DiaryListAdapter(owner);
            listView.setAdapter(adapter);
            listView.setMessageNotifyView(owner.messageView);
            // Each tab's refresh listener carries its own position, so a pull reloads that tab
            // only.
            listView.setOnRefreshListener(new PageRefreshListener(owner, position));
            listView.setOnItemClickListener(owner.itemClickListener);
            listView.setImageLoader(owner.imageLoader);
            // Cached rows are shown immediately and a refresh starts over them. With no cache,
            // page 1 loads with the spinner.
            ArrayList diaryList = owner.activity.loadList(owner.cacheKeyPrefix + position, DiaryBean.class);
            if (!diaryList.isEmpty()) {
                adapter.count = diaryList.size();
                // The adapter takes the cached list object itself, so later clear and addAll calls
                // act on it.
                adapter.diaries = diaryList;
                adapter.notifyDataSetChanged();
                View progressBar = currentView.findViewById(R.id.pb);
                progressBar.setVisibility(View.GONE);
                listView.startRefresh();
            } else {
                // Asks the owner to load this tab. The tag set above makes this page 1.
                owner.loadPage(position, true, true);
            }
        }
        return currentView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the view itself, so comparing by identity matches a view to its
        // object.
        return view == object;
    }
}
