/*
 * Fragment listing one user's diaries in a pull-to-refresh list, with its listeners, load task,
 * delete task and update receiver all reading and writing its package-private fields. onCreateView
 * builds the list and registers a receiver that stays until onDestroy. onResume and
 * onHiddenChanged reload from page 1 whenever diaryCount is 0.
 */
package com.belbenex.travel;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belbenex.travel.receiver.IntentActions;
import com.belbenex.travel.view.PullRefreshListView;
import com.belbenex.travel.view.RefreshStateListener;
import com.belbenex.travel.view.UserScrollView;

import java.util.ArrayList;

public final class UserDiaryFragment extends BaseFragment {
	String uid;
	PullRefreshListView listView;
	UserDiaryListAdapter adapter;
	View progressLayer;
	TextView emptyText;
	View progressBar;
	/**
	 * Raw list of DiaryBean entries, indexed by list position by the click and delete listeners.
	 */
	ArrayList diaries = new ArrayList();
	/**
	 * Kept separately from diaries. A value of 0 makes reloadIfEmpty fetch again and makes a
	 * finished delete show the tap-to-reload text.
	 */
	int diaryCount = 0;
	/**
	 * Page to request next; the listeners set or bump it before calling loadDiaries.
	 */
	int page = 1;
	View.OnClickListener clickListener = new UserDiaryClickListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new UserDiaryItemClickListener(this);
	private UserDiaryUpdateReceiver receiver;
	private RefreshStateListener refreshListener = new UserDiaryRefreshListener(this);
	UserScrollView userScrollView;
	
	/**
	 * Must be called before onCreateView, which hands this scroll view to the list.
	 */
	public final void setUserScrollView(UserScrollView scrollView) {
		userScrollView = scrollView;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.user_diary_fragment, null);
		
		// Requires a "uid" argument, so the fragment must have been given arguments when it was
		// created.
		uid = getArguments().getString("uid");
		
		listView = (PullRefreshListView) root.findViewById(R.id.lv);
		
		progressLayer = root.findViewById(R.id.progress_layer);
		emptyText = (TextView) progressLayer.findViewById(R.id.tv);
		progressBar = progressLayer.findViewById(R.id.pb);
		emptyText.setOnClickListener(clickListener);
		
		
		listView.setUserScrollView(userScrollView);
		listView.setHeaderView(inflater.inflate(R.layout.header, null));
		listView.setFooterView(inflater.inflate(R.layout.footer, null));
		adapter = new UserDiaryListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(refreshListener);
		listView.setOnItemClickListener(itemClickListener);
		listView.setImageLoader(imageLoader);
		// 注册广播接收
		receiver = new UserDiaryUpdateReceiver(this);
		// Registered on each view creation and released only in onDestroy.
		activity.registerReceiver(receiver, new IntentFilter(IntentActions.updateDiaryBean));
		
		return root;
	}
	
	@Override
	public final void onDestroy() {
		super.onDestroy();
		activity.unregisterReceiver(receiver);
	}

	@Override
	public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Both becoming visible and resuming go through reloadIfEmpty. The diaryCount check keeps this
        // from reloading a list that already has rows.
        reloadIfEmpty();
	}

	@Override
	public final void onResume() {
		super.onResume();
		reloadIfEmpty();
	}
	
	private void reloadIfEmpty() {
		if (diaryCount == 0) {
			page = 1;
			loadDiaries(false, true);
		}
	}
	
	/**
	 * Passed to UserDiaryLoadTask as (paged, refresh). paged becomes its showProgress flag.
	 */
	void loadDiaries(boolean refresh, boolean paged) {
		new UserDiaryLoadTask(this, paged, refresh).execute();
	}
}
