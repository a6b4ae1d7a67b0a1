/*
 * Wraps a list supplied by a subclass in a group that can be dragged past the list's top to show a
 * header, or past its bottom to show a footer, and reports a release past either as a refresh or a
 * load. onInterceptTouchEvent claims a vertical drag only when the list sits at its top or bottom.
 * onTouchEvent then scrolls the whole group at half the finger's speed, and on release starts the
 * Scroller that computeScroll plays back. Subclasses build the list, prepare the header and footer
 * and set the hint texts, while onMeasure records the heights the drag logic uses.
 */
package com.belbenex.travel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.belbenex.travel.R;
import com.belbenex.travel.app.App;
import com.belbenex.travel.util.ImageLoader;

public abstract class PullRefreshBaseView extends ViewGroup {

    /**
     * A header release sets stateHeaderRefreshing and a footer release sets stateFooterLoading. stateEnded is
     * only compared in this class, never assigned.
     */
    private final int stateNormal = 0;
    private final int stateHeaderRefreshing = 1;
    private final int stateFooterLoading = 2;
    private final int stateEnded = -1;
    protected BaseAdapter adapter;
    protected AbsListView listView;
    protected ImageLoader imageLoader;
    /**
     * Filled in by onMeasure and 0 before the first measure, which is why startRefresh may have to
     * wait.
     */
    private int headerHeight, footerHeight;
    private View headerView, footerView;
    private View fadingEdgeView;
    Scroller scroller;
    protected RefreshStateListener refreshListener;
    int hintState;
    /**
     * Holds one of the state constants above; in this class only startRefresh and a release in
     * onTouchEvent change it.
     */
    int refreshState = 0;
    int animDuration = 750;
    private boolean bottomReached = false;
    private boolean topReached = false;
    /**
     * Fixed on the first event of each drag: true when the list is at its top and the finger moves
     * down.
     */
    private boolean pullDown = false;
    private boolean pendingRefresh = false;
    private RollTopMenuListener rollTopListener;
    private AbsListView.OnScrollListener scrollListener = new PullScrollListener(this);
    /**
     * True once onInterceptTouchEvent has claimed the current drag; onTouchEvent ignores events
     * until then.
     */
    private boolean intercepted = false;
    /**
     * downY is where the touch began, used for the 5dp slop test; lastY is the y from which each
     * move's step is measured.
     */
    private float downY;
    private float lastY;
    private boolean firstMove = true;

    public PullRefreshBaseView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public PullRefreshBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public PullRefreshBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        scroller = new Scroller(context);
        // The list becomes child 0 and the fading edge child 1; onMeasure and onLayout depend on
        // this order, and any header or footer is added after them.
        listView = createListView(context, attrs, defStyle);
        listView.setOnScrollListener(scrollListener);
        addView(listView);
        fadingEdgeView = new View(context);
        fadingEdgeView.setBackgroundResource(R.drawable.top_fading_edge);
        fadingEdgeView.setVisibility(View.INVISIBLE);
        addView(fadingEdgeView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (2 * App.density)));
    }

    /**
     * Called from the constructor before subclass field initialisers have run, so an
     * implementation must not rely on its own fields.
     */
    protected abstract AbsListView createListView(Context context, AttributeSet attrs, int defStyle);

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // On each frame of a snap-back, an AnimatedBaseAdapter is set to animation style 0
            // before the group scrolls to the Scroller's current y.
            if (adapter instanceof AnimatedBaseAdapter) {
                ((AnimatedBaseAdapter) adapter).setAnimationStyle(0);
            }
            scrollTo(0, scroller.getCurrY()); 
            invalidate();
        }
    }

    public final void postScrollBack() {
        // Posts a ScrollBackRunnable for this view that runs after animDuration milliseconds, 750
        // by default.
        postDelayed(new ScrollBackRunnable(this), animDuration);
    }

    public final void scrollToPosition(int position) {
        listView.smoothScrollToPosition(position);
    }

    public final void setHeaderView(View view) {
        if (view != null) {
            this.headerView = view;
            // onAttachView runs before the view is added as a child; a null view is ignored.
            onAttachView(true, view);
            addView(view);
        }
    }

    protected abstract void onAttachView(boolean isHead, View view);

    /**
     * true tests for stateHeaderRefreshing (header), false tests for stateFooterLoading (footer).
     */
    public final boolean isInState(boolean header) {
        return header ? refreshState == stateHeaderRefreshing : refreshState == stateFooterLoading;
    }

    public final View getChildView(int position) {
        return listView.getChildAt(position);
    }

    public final void resetHintState() {
        hintState = 0;
    }

    public final void setFooterView(View view) {
        if (view != null) {
            this.footerView = view;
            onAttachView(false, view);
            addView(view);
        }
    }

    public final void startRefresh() {
        // deferred to onLayout until the header has been measured
        pendingRefresh = true;
        // With a measured header, the group cancels any snap-back, jumps to -headerHeight so the
        // whole header shows, and notifies the listener with true; otherwise pendingRefresh stays
        // set.
        if (headerView != null && headerHeight != 0) {
            pendingRefresh = false;
            scroller.forceFinished(true);
            scrollTo(0, -headerHeight);
            invalidate();
            refreshState = stateHeaderRefreshing;
            setRefreshText(true);
            if (refreshListener != null) {
                refreshListener.onRefreshStateChanged(true);
            }
        }
    }

    public ListAdapter getAdapter() {
        return listView.getAdapter();
    }

    public int getFirstVisiblePosition() {
        return listView.getFirstVisiblePosition();
    }

    public int getLastVisiblePosition() {
        return listView.getLastVisiblePosition();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if ((rollTopListener != null || headerView != null) && listView.getCount() != 0) {
            // The list is at its top when item 0 is first visible and its view starts exactly at
            // the list's top edge; this test runs only when there is a header or a roll-top
            // listener and the list is not empty.
            topReached = listView.getFirstVisiblePosition() == 0 ? listView.getChildAt(0) == null ? false : listView.getChildAt(0).getTop() == 0 : false;
        } else {
            topReached = false;
        }
        if (footerView != null) {
            int count = listView.getCount();
            // The list is at its bottom when the last item is visible and its view ends at or
            // above the list's bottom edge; an empty list never counts, and no list counts without
            // a footer.
            bottomReached = count == 0 ? false : listView.getLastVisiblePosition() == count - 1 ? listView.getChildAt(listView.getChildCount() - 1) == null ? false : listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight() : false;
        } else {
            bottomReached = false;
        }
        // In stateEnded, with the list at its bottom and no roll-top listener, no drag is
        // intercepted.
        if (refreshState == stateEnded && bottomReached && rollTopListener == null) {
            return false;
        }
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                intercepted = false;
                downY = lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves within 5dp of the down point (10px at density 2) are left to the list.
                if (Math.abs(y - downY) < 5 * App.density) {
                    return false;
                }
                // A downward move at the top or an upward move at the bottom is claimed, and the
                // parent is told not to intercept, so it cannot take the drag back.
                if ((topReached && y - lastY > 0) || (bottomReached && y - lastY < 0)) {
                    lastY = y;
                    intercepted = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                } else if (rollTopListener != null) {
                    // Other moves past the slop go to the roll-top listener, while the list keeps
                    // scrolling with them.
                    rollTopListener.onMove();
                }
                break;
            default:
                // Any action other than down or move lifts the block on the parent's intercepting.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A refresh requested before measurement starts here, on the first layout after
        // headerHeight becomes non-zero.
        if (pendingRefresh && headerView != null && headerHeight != 0) {
            pendingRefresh = false;
            startRefresh();
        }
        int width = getMeasuredWidth();
        final int count = getChildCount();
        // only the list and the fading edge are laid out at the top
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            child.layout(0, 0, width, child.getMeasuredHeight());
            if (i == 1) {
                break;
            }
        }
        int height = getMeasuredHeight();
        if (headerView != null) {
            // The header sits just above the top edge and the footer just below the bottom edge,
            // so both are hidden at scrollY 0 and slide into view as scrollY turns negative or
            // positive.
            headerView.layout(0, -headerHeight, width, 0);
        }
        if (footerView != null) {
            footerView.layout(0, height, width, height + footerHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // The list gets the full height. Every other child is measured exactly at its
            // layout-params height; a header or footer inflated without a parent (wrap_content)
            // takes its own height.
            int childHeightSpec = i != 0 && child.getLayoutParams().height < 0 ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(i == 0 ? height : child.getLayoutParams().height, MeasureSpec.EXACTLY);
            child.measure(childWidthSpec, childHeightSpec);
        }
        if (headerView != null) {
            headerHeight = headerView.getMeasuredHeight();
        }
        if (footerView != null) {
            footerHeight = footerView.getMeasuredHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only drags claimed in onInterceptTouchEvent are handled here; returning false leaves
        // other events unconsumed.
        if (!intercepted) {
            return false;
        }
        getParent().requestDisallowInterceptTouchEvent(true);
        float y = ev.getY();
        int scrollY = getScrollY();
        // firstMove is reset only on ACTION_UP, so the direction chosen on a drag's first event
        // holds until the finger lifts.
        if (firstMove) {
            firstMove = false;
            pullDown = topReached && y - lastY > 0 ? true : false;
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // the view follows the finger at half speed
            int dy = (int) ((lastY - y) / 2 + scrollY);
            lastY = y;
            if (topReached && pullDown) {
                // While pulling down the group may not scroll below its resting point, so dy is
                // clamped to 0 or less.
                if (dy > 0) {
                    dy = 0;
                }
                scrollTo(0, dy);
                if (refreshState != stateHeaderRefreshing) {
                    // Past the header height the release text is shown. This is skipped once the
                    // header is already in stateHeaderRefreshing.
                    if (Math.abs(dy) > headerHeight) {
                        setUpText(true);
                    } else {
                        setPullText(true);
                    }
                }
            }
            if (bottomReached && !pullDown) {
                // The footer side mirrors this: dy is clamped to 0 or more, and the release text
                // shows once dy passes footerHeight.
                scrollTo(0, dy < 0 ? 0 : dy);
                if (refreshState != stateFooterLoading) {
                    if (dy > footerHeight) {
                        setUpText(false);
                    } else {
                        setPullText(false);
                    }
                }
            }
            invalidate();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            firstMove = true;
            getParent().requestDisallowInterceptTouchEvent(false);
            if (scrollY < 0) {
                if (headerView != null && Math.abs(scrollY) > headerHeight) {
                    if (refreshState != stateHeaderRefreshing) {
                        refreshState = stateHeaderRefreshing;
                        setRefreshText(true);
                        if (refreshListener != null) {
                            refreshListener.onRefreshStateChanged(true);
                        }
                    }
                    // Settles at -headerHeight so the header stays visible: with headerHeight 120
                    // and scrollY -200, the Scroller moves 80px.
                    scroller.startScroll(0, scrollY, 0, Math.abs(headerHeight + scrollY), animDuration);
                } else {
                    // A short pull springs back to 0. A pull longer than 24dp also calls onPullDown
                    // on the roll-top listener.
                    scroller.startScroll(0, scrollY, 0, Math.abs(scrollY), animDuration);
                    if (rollTopListener != null && Math.abs(scrollY) > 24 * App.density) {
                        rollTopListener.onPullDown();
                    }
                }
            } else if (scrollY > 0) {
                if (footerView != null && scrollY > footerHeight) {
                    if (refreshState != stateFooterLoading) {
                        refreshState = stateFooterLoading;
                        setRefreshText(false);
                        if (refreshListener != null) {
                            refreshListener.onRefreshStateChanged(false);
                        }
                    }
                    // Settles at footerHeight: scrollY 150 with footerHeight 100 moves by -50.
                    scroller.startScroll(0, scrollY, 0, footerHeight - scrollY, animDuration);
                } else {
                    scroller.startScroll(0, scrollY, 0, -scrollY, animDuration);
                }
            }
            invalidate();
        }
        if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return true;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    public void setEnded() {
        // Shows the ended hint (state -1) on the footer side; refreshState is not changed.
        setHintText(-1, false);
        hintState = -1;
    }

    public void setFailed(boolean header) {
        // setFailed passes state 0 and setSuccessed passes state 1, and both leave hintState at 0.
        setHintText(0, header);
        hintState = 0;
    }

    /**
     * state is -1, 0 or 1, from setEnded, setFailed and setSuccessed; header tells the subclass
     * which side the hint is for.
     */
    protected abstract void setHintText(int state, boolean header);

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setOnRefreshListener(RefreshStateListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setOnRollTopMenuListener(RollTopMenuListener rollTopListener) {
        this.rollTopListener = rollTopListener;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        listView.setOnScrollListener(l);
    }

    /**
     * These three are called with true for the header and false for the footer: pull text while
     * the drag is short of that view's height, up text once past it, and refresh text when a
     * refresh or load starts.
     */
    protected abstract void setPullText(boolean isHead);

    protected abstract void setRefreshText(boolean isHead);

    public void setSelection(int position) {
        // A jump to a given position counts as scrolled, so the fading edge is shown whatever the
        // position.
        listView.setSelection(position);
        if (fadingEdgeView != null) {
            fadingEdgeView.setVisibility(View.VISIBLE);
        }
    }

    public void setSuccessed(boolean header) {
        setHintText(1, header);
        hintState = 0;
    }

    protected void setTopFadingEdgeVisibility(int topItemPosition) {
        if (fadingEdgeView != null) {
            // A negative position hides the edge and a positive one shows it; at position 0 the
            // edge shows only when the first child's top is not at 0.
            if (topItemPosition < 0) {
                fadingEdgeView.setVisibility(View.INVISIBLE);
            } else if (topItemPosition == 0) {
                View view = listView.getChildAt(0);
                if (view != null && view.getTop() != 0) {
                    fadingEdgeView.setVisibility(View.VISIBLE);
                } else {
                    fadingEdgeView.setVisibility(View.INVISIBLE);
                }
            } else {
                fadingEdgeView.setVisibility(View.VISIBLE);
            }
        }
    }

    protected abstract void setUpText(boolean isHead);
}
