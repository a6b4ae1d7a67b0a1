/*
 * Margin layout params for MViewPager children, carrying a reference back to the pager and an
 * isTab flag.
 */
package com.belbenex.travel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class MViewPagerLayoutParams extends ViewGroup.MarginLayoutParams {
    public boolean isTab;
    final MViewPager pager;

    public MViewPagerLayoutParams(MViewPager pager) {
        // Defaults to MATCH_PARENT in both directions, and isTab starts false.
        super(MATCH_PARENT, MATCH_PARENT);
        this.pager = pager;
    }

    /**
     * Reads width, height and margins from the XML attributes, while isTab keeps its default.
     */
    public MViewPagerLayoutParams(MViewPager pager, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pager = pager;
    }
}
