package com.belbenex.travel;

import android.view.View;

import com.belbenex.travel.view.RefreshStateListener;

final class PageRefreshListener implements RefreshStateListener {
    final DiaryListFragment owner;
    private int position;

    public PageRefreshListener(DiaryListFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    /**
     * Pull-down refresh resets the page tag to 1. Load-more increments it before loading, e.g. 2 →
     * 3, and DiaryListLoadTask steps it back if that page fails.
     */
    @Override
    public void onRefreshStateChanged(boolean refresh) {
        View currentView = (View) owner.pages.get(position);
        if (refresh) {
            currentView.setTag(R.id.tag_page, 1);
        } else {
            int page = (Integer) currentView.getTag(R.id.tag_page);
            currentView.setTag(R.id.tag_page, ++page);
        }
        owner.loadPage(position, refresh, false);
    }
}
