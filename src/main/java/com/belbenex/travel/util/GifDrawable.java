/*
 * An AnimationDrawable that drives its frames through a View's message queue. It posts each next
 * step after the current frame's duration and invalidates the view so it redraws.
 */
package com.belbenex.travel.util;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

public final class GifDrawable extends AnimationDrawable {
    private int frameIndex = -1;
    private View view;

    public GifDrawable(View view) {
        this.view = view;
    }

    @Override
    public final boolean selectDrawable(int idx) {
        frameIndex = idx;
        return super.selectDrawable(idx);
    }

    @Override
    public final void scheduleSelf(Runnable what, long when) {
        // The requested time is ignored; the delay is the duration of the frame last passed to
        // selectDrawable.
        view.postDelayed(what, this.getDuration(frameIndex));
        view.postInvalidate();
    }

    @Override
    public final void unscheduleSelf(Runnable what) {
        view.removeCallbacks(what);
    }
}
