/*
 * Horizontal strip of fixed-size items, each a third of App.screenWidth wide, that can be dragged
 * and flung sideways. The scroll range is recomputed from the child count whenever children are
 * measured or added. Drags scroll directly within that range, while flings, resets and layout
 * corrections run through the Scroller and are applied in computeScroll, clamped only when
 * requested. onInterceptTouchEvent and onTouchEvent share lastX, so a drag taken over from a child
 * continues from the point where it was intercepted.
 */
package com.belbenex.travel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.belbenex.travel.app.App;
import com.belbenex.travel.util.AnimUtils;

public class MHorizontalScrollView extends ViewGroup {

    private int itemWidth;
    private int itemHeight;
    /**
     * Computed from App.screenWidth when the view is created. Example with screenWidth 1080:
     * unitSize is 120, so items are 360 by 432 pixels.
     */
    private int unitSize = (int) (App.screenWidth / 9);
    /**
     * Every startSmoothScroll call sets this. When it is true, computeScroll keeps animated
     * positions within 0..maxScroll.
     */
    private boolean clampScroll = true;

    public MHorizontalScrollView(Context context) {
        super(context);
        itemWidth = unitSize * 3;
        itemHeight = (int) (unitSize * 3.6);
        init(context);
    }

    public MHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemWidth = unitSize * 3;
        itemHeight = (int) (unitSize * 3.6);
        init(context);
    }

    public MHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemWidth = unitSize * 3;
        itemHeight = (int) (unitSize * 3.6);
        init(context);
    }


    /**
     * 最大可滑动距离
     */
    private int maxScroll;

    private float lastX;

    private Scroller scroller;
    private VelocityTracker velocityTracker;
    //最小滑动速率
    private int minFlingVelocity;
    private int touchSlop;

    private void startSmoothScroll(int dx, int duration, boolean clamp) {
        clampScroll = clamp;
        scroller.startScroll(getScrollX(), 0, dx, 0, duration);
        invalidate();
    }

    private void init(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void updateMaxScroll() {
        int childCount = getChildCount();
        if (childCount <= 3) {
            maxScroll = 0;
        } else {
            // Three or fewer items fit on screen, so there is no scroll. With itemWidth 360 and
            // screenWidth 1080, five children give 5*360 - 1080 = 720.
            maxScroll = (int) (childCount * itemWidth - App.screenWidth);
        }
    }

    /**
     * 将scrollerview滑动到初始位置
     */
    public final void resetScroll() {
        startSmoothScroll(-getScrollX(), 750, false);
        invalidate();
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        super.addView(child, index, params);
        updateMaxScroll();
        // Every child must be a ViewGroup, or this cast throws. A child that holds exactly two
        // views makes the strip animate to its end.
        ViewGroup group = (ViewGroup) child;
        if (group.getChildCount() == 2) {
            startSmoothScroll(maxScroll - getScrollX(), 750, true);
        }
        AnimUtils.fade(child, 0.2f, 1f, 2000);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            if (clampScroll) {
                if (x < 0) {
                    x = 0;
                } else if (x > maxScroll) {
                    x = maxScroll;
                }
            }
            scrollTo(x, 0);
            invalidate();
        }
    }

    private float interceptDownX;

    /**
     * Intercepts the touch events once the horizontal distance from the down
     * position reaches touchSlop and the finger has moved since the last event,
     * so that the children still receive clicks.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (Math.abs(x - interceptDownX) < touchSlop) {
                return false;
            }
            if ((x - lastX) > 0 || (x - lastX) < 0) {
                // The lastX stored here becomes the starting point for the first drag step in
                // onTouchEvent after interception.
                lastX = x;
                return true;
            }
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            scroller.abortAnimation();
            interceptDownX = lastX = x;
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int newLeft = 0;
        int childCount = getChildCount();
        // Fewer than three children are centered: two items of 360 on a 1080 screen start at (1080
        // - 720) / 2 = 180.
        if (childCount < 3) {
            newLeft = (int) ((App.screenWidth - itemWidth * childCount) / 2);
        }
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int childLeft = newLeft + itemWidth * i;
            int oldLeft = child.getLeft();
            child.layout(childLeft, 0, childLeft + itemWidth, itemHeight);
            // AnimUtils.translate receives the child's previous left and its new left, with a 750
            // ms duration.
            AnimUtils.translate(child, oldLeft, childLeft, 0, 0, 750);
        }

        if (childCount > 2) {
            int width = getChildAt(childCount - 1).getRight();
            int screenWidth = (int) (getScrollX() + App.screenWidth);
            // If the last item's right edge is left of the visible right edge, the view scrolls
            // back by the gap without clamping. Example: with scrollX 720 and four items of 360,
            // the right edge is 1440 and the visible edge 1800, so dx is -360 and the view ends at
            // 360.
            if (width < screenWidth) {
                startSmoothScroll(width - screenWidth, 750, false);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs: the view is always App.screenWidth wide and one item tall,
        // and every child is forced to exactly one item size.
        setMeasuredDimension((int) App.screenWidth, itemHeight);
        int itemWidthMeasureSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY);
        int itemHeightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(itemWidthMeasureSpec, itemHeightMeasureSpec);
        }
        updateMaxScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        float x = ev.getX();
        int scrollX = getScrollX();
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Moves by the finger delta, clamped to 0..maxScroll: scrollX 100, lastX 500 and x 450
            // give 150.
            int newDx = (int) (scrollX + (lastX - x));
            lastX = x;

            if (newDx <= 0) {
                newDx = 0;
            }

            if (newDx >= maxScroll) {
                newDx = maxScroll;
            }

            scrollTo(newDx, 0);
            invalidate();

        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            scroller.abortAnimation();
            lastX = x;

        } else if (ev.getAction() == MotionEvent.ACTION_UP) {

            velocityTracker.computeCurrentVelocity(1000);
            float velocityX = velocityTracker.getXVelocity();

            if (Math.abs(velocityX) >= minFlingVelocity) {
                // The duration in seconds is speed / 1000, and the distance is half of speed *
                // duration, opposite to the finger. Example: velocity -2000 px/s gives 2 s and a
                // dx of 2000 over 2000 ms, clamped in computeScroll.
                float duration = Math.abs(velocityX / 1000);

                int newScrollX = (int) - (duration / 2 * velocityX);
                startSmoothScroll(newScrollX, (int) (duration * 1000), true);
            }

            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }
        return true;
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        // Jumps to the start at once. maxScroll is not recomputed here but on the next measure.
        scrollTo(0, 0);
    }
}
