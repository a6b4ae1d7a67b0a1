/*
 * Lets a zoomed MultiTouchImageView keep horizontal drags until the image reaches an edge. The
 * down position is recorded. Later events reach the pager's own interception only when the swipe
 * direction meets the image's edge, the image is at scale 1, or no image is set.
 */
package com.belbenex.travel.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ShowImageViewPager extends ViewPager {
    private MultiTouchImageView currentImageView;
    private float downX;

    public ShowImageViewPager(Context context) {
        super(context);
    }

    public ShowImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            // Down is always offered to the pager so that its drag tracking starts.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                this.downX = ev.getX();
                result = super.onInterceptTouchEvent(ev);
            } else if (this.currentImageView != null) {
                // Only page when the zoomed image has reached the edge in the swipe direction
                float dx = ev.getX() - this.downX;
                // A rightward drag (dx positive) pages only when the image already shows its left
                // edge.
                if (dx > 0.0f && this.currentImageView.isAtLeftEdge()) {
                    result = super.onInterceptTouchEvent(ev);
                } else if (dx < 0.0f && this.currentImageView.isAtRightEdge()) {
                    result = super.onInterceptTouchEvent(ev);
                } else if (this.currentImageView.getScale() == 1.0f) {
                    result = super.onInterceptTouchEvent(ev);
                }
            } else {
                result = super.onInterceptTouchEvent(ev);
            }
        } catch (Exception e) {
        }
        return result;
    }

    public void setCurrentImageView(MultiTouchImageView currentImageView) {
        this.currentImageView = currentImageView;
    }
}
