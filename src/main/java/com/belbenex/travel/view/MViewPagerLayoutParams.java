package com.belbenex.travel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class MViewPagerLayoutParams extends ViewGroup.MarginLayoutParams {
    public boolean expanded;
    final MViewPager pager;

    public MViewPagerLayoutParams(MViewPager pager) {
        // Defaults to MATCH_PARENT in both directions, and expanded starts false.
        super(MATCH_PARENT, MATCH_PARENT);
        this.pager = pager;
    }

    public MViewPagerLayoutParams(MViewPager pager, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pager = pager;
    }
}
