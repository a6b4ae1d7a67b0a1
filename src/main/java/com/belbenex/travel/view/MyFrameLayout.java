/*
 * Lets one callback see each touch event offered to this layout's intercept step, without changing
 * how touches are routed. The callback runs first, and FrameLayout's own decision is then
 * returned.
 */
package com.belbenex.travel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MyFrameLayout extends FrameLayout {

    private Callback interceptListener;

    public MyFrameLayout(Context ctx) {
        super(ctx);
    }

    public MyFrameLayout(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public MyFrameLayout(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptListener != null) {
            interceptListener.run();
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Passing null removes the callback.
     */
    public void setOnInterceptTouchEventListener(Callback callback) {
        interceptListener = callback;
    }
}
