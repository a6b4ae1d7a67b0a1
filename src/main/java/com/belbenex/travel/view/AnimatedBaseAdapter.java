/*
 * Base adapter that stores an animation style resource id; StickyHeaderListView sets it from the
 * list's scroll velocity.
 */
package com.belbenex.travel.view;

import android.widget.BaseAdapter;

public abstract class AnimatedBaseAdapter extends BaseAdapter {
    private int animationStyle;

    protected final void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
    }
}
