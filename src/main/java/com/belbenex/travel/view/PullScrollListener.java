/*
 * Tells the pull-refresh view when its list sits at the top so it can update the top fading edge.
 * It keeps the last first visible item from onScroll so that onScrollStateChanged can repeat the
 * call once scrolling goes idle.
 */
package com.belbenex.travel.view;

import android.widget.AbsListView;

/**
 * 滚动事件监听器。
 *
 */
final class PullScrollListener implements AbsListView.OnScrollListener {
    private int firstVisibleItem;
    final PullRefreshBaseView view;

    PullScrollListener(PullRefreshBaseView view) {
        this.view = view;
        this.firstVisibleItem = 0;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The argument passed here is always 0.
        if (firstVisibleItem == 0)
            this.view.setTopFadingEdgeVisibility(firstVisibleItem);

        this.firstVisibleItem = firstVisibleItem;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (firstVisibleItem == 0 && scrollState == SCROLL_STATE_IDLE)
            this.view.setTopFadingEdgeVisibility(firstVisibleItem);
    }

}
