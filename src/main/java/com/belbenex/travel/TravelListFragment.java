/*
 * Hosts three swipeable travel lists: recommended, recent and friends. Tab buttons above them are
 * kept in step by the page-change listener. Each page's current page number lives in its view tag.
 * A page is (re)loaded from page 1 when it has no rows, or when the friends page is shown while
 * signed out. This check runs on resume, when the fragment is shown, and on page change. Loads go
 * through TravelListLoadTask, which fills that page's adapter. A badge shows the sum of unread
 * comments and letters.
 */
package com.belbenex.travel;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.belbenex.travel.view.MessageNotifyView;
import com.belbenex.travel.view.PullRefreshListView;

import java.util.ArrayList;

public final class TravelListFragment extends BaseFragment {
    Button friendButton;
    Button recentlyButton;
    Button recommendButton;
    
    ViewPager viewPager;
    MessageNotifyView messageNotify;
    
    private TravelListPagerAdapter pagerAdapter;
    /**
     * Page views by pager index: 0 recommended, 1 recent, 2 friends.
     */
    ArrayList pageViews = new ArrayList();
    
    /**
     * Stored so the badge can be restored when the view is rebuilt, and handed on to the message
     * screen.
     */
    int commentsCount = 0;
    int lettersCount = 0;
    
    /**
     * Followed by the page index to name each page's saved list.
     */
    String cacheKeyPrefix = "cache_travel_list_";
    
    // Listeners
    private View.OnClickListener clickListener = new TravelListClickListener(this);
    AdapterView.OnItemClickListener itemClickListener = new TravelListItemClickListener(this);
    private ViewPager.OnPageChangeListener pageChangeListener = new TravelListPageChangeListener(this);
    
    private void reloadIfEmpty() {
	// Skipped while hidden, so a hidden fragment starts no loads.
	if (isVisible()) {
	    final int current = viewPager.getCurrentItem();
	    final View pageView = (View) pageViews.get(current);
	    final TravelListAdapter adapter = (TravelListAdapter) ((PullRefreshListView) pageView.findViewById(R.id.lv)).getAdapter();
	    // The friends page reloads every time while signed out, which keeps its login prompt
	    // shown.
	    if ((adapter != null && adapter.isEmpty()) || (current == 2 && userId == null)) {
		// The load task unboxes this tag, so it must be set before any load. Setting it to 1 makes
		// the load replace the list rather than append.
		pageView.setTag(R.id.tag_page, 1);
		loadPage(current, true, true);
	    }
	}
    }
    
    final void loadPage(final int position, final boolean showFooter, final boolean showProgressBar) {
	// showProgressBar also decides whether page 1 replaces the list outright.
	new TravelListLoadTask(this, position, showProgressBar, showFooter).execute(new Void[0]);
    }
    
    public final void updateMessageBadge(final int commentsCount, final int lettersCount) {
	this.commentsCount = commentsCount;
	this.lettersCount = lettersCount;
	if (messageNotify != null) {
	    final int count = commentsCount + lettersCount;
	    // INVISIBLE rather than GONE, so the badge keeps its space in the layout.
	    if (count <= 0) {
		messageNotify.setVisibility(View.INVISIBLE);
	    } else {
		messageNotify.setVisibility(View.VISIBLE);
		messageNotify.findViewById(R.id.bt_msg_count).setOnClickListener(clickListener);
		final TextView textView = (TextView) messageNotify.findViewById(R.id.tv_msg_count);
		// One digit uses 14dip text; from 10 up, for example 12, it drops to 10dip to fit.
		if (count < 10) {
		    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		} else {
		    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		}
		textView.setText(count + "");
	    }
	}
    }
    
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
	final View rootView = inflater.inflate(R.layout.travel_list, null);
	
	recommendButton = (Button) rootView.findViewById(R.id.bt_recommend);
	recentlyButton = (Button) rootView.findViewById(R.id.bt_recently);
	friendButton = (Button) rootView.findViewById(R.id.bt_friend);
	
	viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
	
	messageNotify = (MessageNotifyView) rootView.findViewById(R.id.mnv);
	updateMessageBadge(commentsCount, lettersCount);
	
	rootView.findViewById(R.id.ib_publish_diary).setOnClickListener(clickListener);
	rootView.findViewById(R.id.ib_search).setOnClickListener(clickListener);
	recommendButton.setOnClickListener(clickListener);
	recentlyButton.setOnClickListener(clickListener);
	friendButton.setOnClickListener(clickListener);
	
	final LayoutInflater pageInflater = LayoutInflater.from(activity);
	// Exactly three pages; other code indexes 0 to 2 directly. A view built again starts with
	// new pages, since the old ones still belong to the old pager.
	pageViews.clear();
	for (int i = 0; i < 3; i++) {
	    pageViews.add(pageInflater.inflate(R.layout.view_pager, null));
	}
	pagerAdapter = new TravelListPagerAdapter(this);
	viewPager.setAdapter(pagerAdapter);
	// The pager starts on item 0, so the recommend tab is highlighted here. Later highlights come
	// from the page-change listener.
	recommendButton.setBackgroundResource(R.color.green);
	viewPager.setOnPageChangeListener(pageChangeListener);
	
	return rootView;
    }
    
    @Override
    public final void onHiddenChanged(final boolean hidden) {
	super.onHiddenChanged(hidden);
	// Showing the fragment again re-checks the current page for a needed reload.
	reloadIfEmpty();
    }
    
    @Override
    public final void onResume() {
	super.onResume();
	reloadIfEmpty();
    }
}
