/*
 * Pull-refresh list that caches bitmap snapshots of its date header rows and holds the scroll
 * state a StickyHeaderListView needs to pin them. initView installs that list. onScroll records
 * the visible range, finds the first visible row of view type 1 and snapshots it into headerCache,
 * keyed by adapter position. The sticky fields are package-private: they are written here and read
 * while the inner list draws.
 */
package com.belbenex.travel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.belbenex.travel.app.App;

import java.util.TreeMap;

public class TaggedListView extends PullRefreshListView implements AbsListView.OnScrollListener {
    Bitmap currentHeaderBitmap;
    /**
     * Keyed by adapter position; TreeMap ordering lets lowerKey find the header that precedes a
     * position.
     */
    TreeMap headerCache;
    volatile int stickyPosition = 0;
    View stickyHeader;
    int stickyTop = 0;
    /**
     * Pinned header height, 24 dp in pixels.
     */
    int stickyHeight = (int) (24.0f * App.density);
    int stickyWidth = 0;
    Rect stickyRect = new Rect();
    volatile int firstVisible = 0;
    volatile int lastVisible = 0;

    public TaggedListView(Context context) {
        super(context);
        init();
    }

    public TaggedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TaggedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The pinned area starts 40 dp from the top, which is 80 px at density 2.
        this.stickyTop = (int) (40.0f * App.density);
        this.headerCache = new TreeMap();
        setOnScrollListener(this);
    }

    @Override
    protected final ListView initView(Context context, AttributeSet attrs, int defStyle) {
        StickyHeaderListView listView;
        if (defStyle == 0) {
            listView = new StickyHeaderListView(this, context, attrs);
        } else {
            listView = new StickyHeaderListView(this, context, attrs, defStyle);
        }
        return listView;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        setTopFadingEdgeVisibility(firstVisibleItem);
        this.firstVisible = firstVisibleItem;
        this.lastVisible = firstVisibleItem + visibleItemCount;
        int i = 0;
        // Only the first header row in the visible range is used; if none is visible, stickyHeader
        // ends null.
        while (i < visibleItemCount) {
            // Item view type 1 is a date header; cache a snapshot of it for the pinned header
            if (this.adapter.getItemViewType(firstVisibleItem + i) == 1) {
                this.stickyPosition = firstVisibleItem + i;
                this.stickyHeader = view.getChildAt(i);
                if (!this.headerCache.containsKey(Integer.valueOf(this.stickyPosition))) {
                    // Rows are drawn at their laid-out size; each position is snapshot once, and
                    // later scrolls reuse the cached bitmap.
                    Bitmap bitmap = Bitmap.createBitmap(this.stickyHeader.getWidth(), this.stickyHeader.getHeight(), Bitmap.Config.ARGB_8888);
                    this.stickyHeader.draw(new Canvas(bitmap));
                    this.headerCache.put(Integer.valueOf(this.stickyPosition), bitmap);
                    return;
                }
                return;
            }
            this.stickyHeader = null;
            i++;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
