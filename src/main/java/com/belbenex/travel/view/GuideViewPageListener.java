/*
 * Hides the GuideView once the user has settled on its final page: onPageSelected records the
 * page, and onPageScrollStateChanged checks it when scrolling goes idle.
 */
package com.belbenex.travel.view;

import android.support.v4.view.ViewPager;
import android.view.View;

final class GuideViewPageListener implements ViewPager.OnPageChangeListener {
    final GuideView guideView;
    private int currentPage;

    GuideViewPageListener(GuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // With pageCount 3, the view hides only after page 2 is selected and the scroll state
        // returns to idle.
        if (this.currentPage == this.guideView.pageCount - 1 && state == ViewPager.SCROLL_STATE_IDLE) {
            this.guideView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        this.currentPage = position;
    }
}
