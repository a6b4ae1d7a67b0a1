/*
 * Pager adapter that serves prebuilt page views from a GuideView's pages array and reads the page
 * count from its pageCount field.
 */
package com.belbenex.travel.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class GuidePagerAdapter extends PagerAdapter {
    final GuideView guideView;

    GuidePagerAdapter(GuideView guideView) {
        this.guideView = guideView;
    }

    /**
     * Pages are never removed from the container, so once added they stay attached.
     */
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public final int getCount() {
        return this.guideView.pageCount;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Because destroyItem leaves views attached, a revisited page may already be a child of
        // the container, and adding a view that already has a parent would throw.
        if (this.guideView.pages[position].getParent() != container) {
            container.addView(this.guideView.pages[position]);
        }
        return this.guideView.pages[position];
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
