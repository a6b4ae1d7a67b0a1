/*
 * Hosts the three-tab diary list: a pager over three inflated pages, the tab buttons, the publish
 * and search buttons, and an unread-message badge. Button clicks go to DiaryListClickListener and
 * page swipes go to TabPageChangeListener. Each time the fragment is resumed or its hidden state
 * changes while it is visible, reloadIfEmpty loads the current tab if its list has no rows, or if
 * it is tab 2 and userId is null. Loads run as a new DiaryListLoadTask per call. Message counts
 * can be set before the view exists and are applied when it is built.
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
import android.widget.ImageButton;
import android.widget.TextView;

import com.belbenex.travel.view.MessageNotifyView;
import com.belbenex.travel.view.PullRefreshListView;

import java.util.ArrayList;

public final class DiaryListFragment extends BaseFragment {

	/**
	 * Package-visible so the click listener can switch tabs.
	 */
	ViewPager viewPager;
	private DiaryListPagerAdapter pagerAdapter;
	/**
	 * Order must match the tab indices used by the click listener and reloadIfEmpty.
	 */
	ArrayList pages = new ArrayList();

	ImageButton publishButton;
	Button recommendButton;
	Button recentlyButton;
	Button friendButton;
	ImageButton searchButton;
	MessageNotifyView messageView;

	/**
	 * Kept in fields so counts set before onCreateView are not lost; onCreateView applies them
	 * again.
	 */
	int commentsCount = 0;
	int lettersCount = 0;

	// 缓存字符串前缀
	String cacheKeyPrefix = "cache_diary_list_";

	private View.OnClickListener clickListener = new DiaryListClickListener(this);

	AdapterView.OnItemClickListener itemClickListener = new DiaryListItemClickListener(this);

	// 设置消息数量
	public void setMessageCounts(int commentsCount, int lettersCount) {

		this.commentsCount = commentsCount;
		this.lettersCount = lettersCount;

		// Null until onCreateView runs; the counts are still stored and shown later.
		if (messageView != null) {

			int msgCount = this.commentsCount + this.lettersCount;

			// INVISIBLE hides the badge but keeps its space in the layout.
			if (msgCount <= 0) {
				messageView.setVisibility(View.INVISIBLE);
			} else {
				messageView.setVisibility(View.VISIBLE);
				View msgButton = messageView.findViewById(R.id.bt_msg_count);
				msgButton.setOnClickListener(clickListener);

				TextView countView = (TextView) messageView.findViewById(R.id.tv_msg_count);
				// One digit is drawn at 14dp and two or more at 10dp. Example: 9 shows at 14dp, 12
				// at 10dp.
				if (msgCount < 10) {
					countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				} else {
					countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				}
				countView.setText(msgCount + "");
			}
		}
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new TabPageChangeListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		   View rootView = inflater.inflate(R.layout.diary_list, null);

		// 日记本界面控件初始化
		publishButton = (ImageButton) rootView.findViewById(R.id.ib_publish_diary);
		viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
		recommendButton = (Button) rootView.findViewById(R.id.bt_recommend);
		recentlyButton = (Button) rootView.findViewById(R.id.bt_recently);
		friendButton = (Button) rootView.findViewById(R.id.bt_friend);
		searchButton = (ImageButton) rootView.findViewById(R.id.ib_search);
		messageView = (MessageNotifyView) rootView.findViewById(R.id.mnv);

		// Shows any counts that arrived before the badge view existed.
		setMessageCounts(commentsCount, lettersCount);

		publishButton.setOnClickListener(clickListener);
		recommendButton.setOnClickListener(clickListener);
		recentlyButton.setOnClickListener(clickListener);
		friendButton.setOnClickListener(clickListener);
		searchButton.setOnClickListener(clickListener);

		LayoutInflater viewPagerInflater = LayoutInflater.from(activity);
		// One page per tab. A view built again starts with new pages, since the old ones still
		// belong to the old pager.
		pages.clear();
		// Exactly three pages, one per tab index 0, 1 and 2.
		for (int i = 0; i < 3; i++) {
			pages.add(viewPagerInflater.inflate(R.layout.view_pager, null));
		}

		pagerAdapter = new DiaryListPagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		// Tab 0 is the pager's starting page, so its button is highlighted first.
		recommendButton.setBackgroundResource(R.color.green);
		viewPager.setOnPageChangeListener(pageChangeListener);
		return rootView;
	}
	
	/**
	 * Does nothing while the fragment is not visible, so hiding it never starts a load. A null
	 * adapter counts as empty only on tab 2 with a null userId. Example: on tab 1 with an adapter
	 * holding no rows, the page is tagged 1 and loadPage(1, true, true) runs.
	 */
	private void reloadIfEmpty() {
		if (isVisible()) {

			// 检查当前页的数据，空则刷新
			int currentPage = viewPager.getCurrentItem();
			View page = (View) pages.get(currentPage);
			PullRefreshListView listView = (PullRefreshListView) page.findViewById(R.id.lv);
			DiaryListAdapter adapter = (DiaryListAdapter) listView.getAdapter();
			if ((adapter != null && adapter.isEmpty()) || (currentPage == 2 && userId == null)) {
				// The page is tagged with 1 under tag_page before the load starts.
				page.setTag(R.id.tag_page, 1);
				loadPage(currentPage, true, true);
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Also called when the fragment is hidden; the visibility check in reloadIfEmpty skips
		// that case.
		reloadIfEmpty();
	}

	@Override
	public void onResume() {
		super.onResume();
		reloadIfEmpty();
	}


	// 加载页面
	final void loadPage(int pageToLoad, boolean cacheEnabled, boolean important) {
		// A new task is built for each load, since one task instance runs only once.
		DiaryListLoadTask loadDiaryTask = new DiaryListLoadTask(this, pageToLoad, important, cacheEnabled);
		loadDiaryTask.execute(new Void[0]);
	}

}
