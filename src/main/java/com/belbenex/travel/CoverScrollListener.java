package com.belbenex.travel;

import android.widget.AbsListView;

import com.belbenex.travel.util.ImageLoader;

final class CoverScrollListener implements AbsListView.OnScrollListener {
    
    final ChooseTravelCoverActivity activity;
    
    private int lastTotal;
    
    CoverScrollListener(ChooseTravelCoverActivity activity) {
        this.activity = activity;
        lastTotal = -1;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                               int totalItemCount) {
        if (totalItemCount != lastTotal) {
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                lastTotal = totalItemCount;

                if (Integer.valueOf(activity.travelBean.diary_count).intValue() > activity.pageNumber * 20) {
                    activity.pageNumber = (1 + activity.pageNumber);
                    activity.loadCovers();
                }
            }
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == 2) {
            ImageLoader loader = activity.imageLoader;
        } else {
            ImageLoader loader = activity.imageLoader;
        }
    }
}
