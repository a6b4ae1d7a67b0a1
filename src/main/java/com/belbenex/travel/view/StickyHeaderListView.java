/*
 * Draws a pinned date header over the list, using state kept in its owning TaggedListView. After
 * the children are drawn, dispatchDraw reads the top of the visible date header row and toggles
 * that row's date label. It then picks a cached header bitmap from owner.headerCache and draws it
 * into owner.stickyRect, shrinking the rect while the next header pushes in. onTouchEvent measures
 * vertical fling speed and sets an AnimatedBaseAdapter's animation style to match the direction.
 */
package com.belbenex.travel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.ListView;

import com.belbenex.travel.R;

final class StickyHeaderListView extends ListView {
    private VelocityTracker velocityTracker;
    final TaggedListView owner;

    public StickyHeaderListView(TaggedListView owner, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.owner = owner;
    }

    public StickyHeaderListView(TaggedListView owner, Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.owner = owner;
    }

    @Override
    protected final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // top stays 0 when no header row is visible.
        int top = 0;
        if (this.owner.stickyHeader != null) {
            top = this.owner.stickyHeader.getTop();
            // Width is taken from the first header seen and then kept.
            if (this.owner.stickyWidth == 0) {
                this.owner.stickyWidth = this.owner.stickyHeader.getWidth();
            }
            // The row shows its own date label once it sits at or below the pinned area's top, and
            // hides it while it lies above that line.
            if (top >= this.owner.stickyTop) {
                this.owner.stickyHeader.findViewById(R.id.tv_date_flag).setVisibility(View.VISIBLE);
            } else {
                this.owner.stickyHeader.findViewById(R.id.tv_date_flag).setVisibility(View.INVISIBLE);
            }
        }
        Integer key = Integer.valueOf(0);
        // A header still below the pinned area has not reached it, so the previous header stays
        // pinned; lowerKey gives the greatest cached position below stickyPosition.
        if (top > this.owner.stickyTop) {
            key = (Integer) this.owner.headerCache.lowerKey(Integer.valueOf(this.owner.stickyPosition));
        } else {
            key = Integer.valueOf(this.owner.stickyPosition);
            // With no header row visible and the last header position at or past the visible end,
            // the earlier cached header is used.
            if (this.owner.stickyHeader == null && this.owner.stickyPosition >= this.owner.lastVisible) {
                key = (Integer) this.owner.headerCache.lowerKey(Integer.valueOf(this.owner.stickyPosition));
            }
        }
        // lowerKey returns null when no smaller position is cached, and position 1 is then the
        // fallback key.
        if (key == null) {
            key = Integer.valueOf(1);
        }
        // The next header pushes the pinned one up while it scrolls into place
        if (this.owner.stickyHeader == null || top >= this.owner.stickyTop + this.owner.stickyHeight || top <= this.owner.stickyTop) {
            this.owner.stickyRect.set(0, this.owner.stickyTop, this.owner.stickyWidth, this.owner.stickyTop + this.owner.stickyHeight);
        } else {
            // Example: stickyTop 80 and stickyHeight 48 give a full rect of 80..128; a header row
            // at top 100 squeezes the bitmap into 80..100.
            this.owner.stickyRect.set(0, this.owner.stickyTop, this.owner.stickyWidth, top);
        }
        // Past the first row the chosen bitmap is drawn; at row 0 a bitmap is drawn only after a
        // header row has reached the pinned area, and it is always the one cached at position 1.
        if (this.owner.firstVisible != 0) {
            this.owner.currentHeaderBitmap = (Bitmap) this.owner.headerCache.get(key);
            if (this.owner.currentHeaderBitmap != null) {
                canvas.drawBitmap(this.owner.currentHeaderBitmap, null, this.owner.stickyRect, null);
            }
        } else if (this.owner.stickyHeader != null && top <= this.owner.stickyTop) {
            this.owner.currentHeaderBitmap = (Bitmap) this.owner.headerCache.get(Integer.valueOf(1));
            if (this.owner.currentHeaderBitmap != null) {
                canvas.drawBitmap(this.owner.currentHeaderBitmap, null, this.owner.stickyRect, null);
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Velocity is tracked only for adapters that can animate their items.
        if (this.owner.adapter instanceof AnimatedBaseAdapter) {
            if (getChildCount() != 0) {
                if (this.velocityTracker == null) {
                    this.velocityTracker = VelocityTracker.obtain();
                }
                this.velocityTracker.addMovement(event);
                // Units of 1000 give pixels per second; below 200 px/s the style resets to 0.
                this.velocityTracker.computeCurrentVelocity(1000);
                float velocityY = this.velocityTracker.getYVelocity();
                if (Math.abs(velocityY) >= 200.0f) {
                    // A negative y velocity means the finger is moving up.
                    if (velocityY < 0.0f) {
                        ((AnimatedBaseAdapter) this.owner.adapter).setAnimationStyle(R.anim.list_item_scroll_up);
                    } else {
                        ((AnimatedBaseAdapter) this.owner.adapter).setAnimationStyle(R.anim.list_item_scroll_down);
                    }
                } else {
                    ((AnimatedBaseAdapter) this.owner.adapter).setAnimationStyle(0);
                }
            }
            // Released after each ACTION_UP and obtained again on the next touch.
            if (event.getAction() == MotionEvent.ACTION_UP && this.velocityTracker != null) {
                this.velocityTracker.recycle();
                this.velocityTracker = null;
            }
        }
        return super.onTouchEvent(event);
    }
}
