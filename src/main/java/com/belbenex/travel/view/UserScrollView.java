/*
 * Vertical container that stacks up to four children at fixed density-scaled heights: a 48 dp
 * header, a 96 dp content band, a 48 dp footer and a filler below them. It scrolls them with a
 * Scroller fling. fling sets a flag by direction and starts scrolling, and computeScroll steps the
 * scroll each frame and clears the flags once done. onMeasure sizes the filler from the current
 * scroll and those flags. Children after the fourth are neither measured nor laid out.
 */
package com.belbenex.travel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.belbenex.travel.app.App;

public class UserScrollView extends ViewGroup {
    private final int contentHeight = ((int) (App.density * 96.0f));
    private final int footerHeight = ((int) (App.density * 48.0f));
    private boolean footerHidden = false;
    private final int headerHeight = ((int) (App.density * 48.0f));
    private boolean headerHidden = false;
    private Scroller scroller;

    public UserScrollView(Context context) {
        super(context);
        initScroller(context);
    }

    public UserScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
    }

    public UserScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScroller(context);
    }

    private void initScroller(Context context) {
        this.scroller = new Scroller(context);
    }

    /**
     * An upward fling (negative velocity) marks the footer hidden and relays out at once; a
     * downward one marks the header hidden and relays out only when the fling ends.
     */
    public final void fling(float velocityY) {
        if (velocityY < 0.0f) {
            this.footerHidden = true;
            requestLayout();
        } else {
            this.headerHidden = true;
        }
        // Velocity is negated because scroll Y grows as content moves up; the scroll is bounded to
        // 0..headerHeight+contentHeight, 144 dp, so at most the header and content bands scroll
        // off.
        this.scroller.fling(0, getScrollY(), 0, (int) (-velocityY), 0, 0, 0, this.headerHeight + this.contentHeight);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (this.scroller.computeScrollOffset()) {
            scrollTo(0, this.scroller.getCurrY());
            invalidate();
            return;
        }
        // The layout request comes after a header-hidden fling, and the flags are cleared right
        // away, so the filler is remeasured in the normal case at the final scroll.
        if (this.headerHidden) {
            requestLayout();
        }
        this.footerHidden = false;
        this.headerHidden = false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Each child keeps its measured width; heights are the fixed bands, and only the last
            // child uses its own measured height.
            switch (i) {
                case 0:
                    view.layout(0, 0, view.getMeasuredWidth(), this.headerHeight);
                    break;
                case 1:
                    view.layout(0, this.headerHeight, view.getMeasuredWidth(), this.headerHeight + this.contentHeight);
                    break;
                case 2:
                    view.layout(0, this.headerHeight + this.contentHeight, view.getMeasuredWidth(), (this.headerHeight + this.contentHeight) + this.footerHeight);
                    break;
                case 3:
                    view.layout(0, (this.headerHeight + this.contentHeight) + this.footerHeight, view.getMeasuredWidth(), ((this.headerHeight + this.contentHeight) + this.footerHeight) + view.getMeasuredHeight());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure fixes this view's own size, and the children then get exact sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int childCount = getChildCount();
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        for (int i = 0; i < childCount; i++) {
            switch (i) {
                case 0:
                    getChildAt(0).measure(widthSpec, MeasureSpec.makeMeasureSpec(this.headerHeight, MeasureSpec.EXACTLY));
                    break;
                case 1:
                    getChildAt(1).measure(widthSpec, MeasureSpec.makeMeasureSpec(this.contentHeight, MeasureSpec.EXACTLY));
                    break;
                case 2:
                    getChildAt(2).measure(widthSpec, MeasureSpec.makeMeasureSpec(this.footerHeight, MeasureSpec.EXACTLY));
                    break;
                case 3:
                    int heightSpec;
                    if (!this.footerHidden) {
                        if (!this.headerHidden) {
                            // The normal case grows the filler with the scroll: at density 2 with
                            // height 1000 and scrollY 288, it gets 1000 + 288 - 384 = 904 px.
                            heightSpec = MeasureSpec.makeMeasureSpec((getScrollY() + height) - ((this.headerHeight + this.contentHeight) + this.footerHeight), MeasureSpec.EXACTLY);
                        } else {
                            // During a downward fling the filler gets only the space below the
                            // three bands, 1000 - 384 = 616 px in the same example.
                            heightSpec = MeasureSpec.makeMeasureSpec(height - ((this.headerHeight + this.contentHeight) + this.footerHeight), MeasureSpec.EXACTLY);
                        }
                    } else {
                        // During an upward fling it gets the height less the footer, 1000 - 96 =
                        // 904 px, which is the size it reaches at full scroll.
                        heightSpec = MeasureSpec.makeMeasureSpec(height - this.footerHeight, MeasureSpec.EXACTLY);
                    }
                    getChildAt(3).measure(widthSpec, heightSpec);
                    break;
                default:
                    break;
            }
        }
    }
}
