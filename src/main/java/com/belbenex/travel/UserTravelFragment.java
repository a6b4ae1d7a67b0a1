/*
 * Shows a user's travels in a pull-to-refresh list and keeps it in step with edits and deletions
 * broadcast from elsewhere. The page counter is shared with the listeners and load tasks: it is
 * set before loadTravels starts a task. onCreateView builds the views and the adapter and
 * registers two broadcast receivers on the activity, and onDestroy unregisters them. Row actions
 * go through the static helpers, which take the fragment explicitly.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belbenex.travel.app.App;
import com.belbenex.travel.receiver.IntentActions;
import com.belbenex.travel.util.PopupWindowUtils;
import com.belbenex.travel.view.PullRefreshListView;
import com.belbenex.travel.view.RefreshStateListener;
import com.belbenex.travel.view.UserScrollView;

public final class UserTravelFragment extends BaseFragment
{
	UserTravelListAdapter adapter;
	PullRefreshListView listView;
	View progressLayer;
	TextView emptyText;
	View progressBar;
	View.OnClickListener emptyClickListener = new TravelActionClickListener(this);
	UserScrollView scrollView;
	private TravelRefreshReceiver travelAddedReceiver;
	private TravelDeletedReceiver travelDeletedReceiver;

	/**
	 * The page to request. Reloads reset it to 1, and TravelRefreshListener increments it for
	 * paging.
	 */
	int page = 1;
	String uid;
	private AdapterView.OnItemClickListener itemClickListener = new TravelItemClickListener(this);
	private RefreshStateListener refreshListener = new TravelRefreshListener(this);

	/**
	 * fragment可见且列表为空时加载第一页
	 */
	private void reloadIfEmpty()
	{
		// isVisible stops a hidden fragment from loading, and the count test skips the reload when
		// rows are already shown.
		if (isVisible() && adapter.getCount() == 0)
		{
			//重置页码
			page = 1;
			// Passed as paged=false, refresh=true, pullRefresh=false. loadTravels hands them to
			// the task in a different order: refresh, pullRefresh, paged.
			loadTravels(false, true, false);
		}
	}

	// 弹出删除旅行的确认菜单
	static void showDeleteMenu(UserTravelFragment fragment, View v, int index)
	{
		ListView menuList = PopupWindowUtils.showPopupList(fragment.activity, v, new String[] { "删除旅行？" });
		// The popup lists a single entry, and its listener receives the row index to delete.
		menuList.setOnItemClickListener(new DeleteTravelMenuItemClickListener(fragment, menuList, index));
	}

	final void loadTravels(boolean paged, boolean refresh, boolean pullRefresh)
	{
		new UserTravelListLoadTask(this, refresh, pullRefresh, paged).execute(new Void[0]);
	}

	// 打开编辑旅行页面
	static void editTravel(UserTravelFragment fragment, int index)
	{
		Intent intent = new Intent(fragment.activity, AlterTravelActivity.class);
		intent.putExtra("index", index);
		intent.putExtra("TravelBean", (Parcelable) fragment.adapter.items.get(index));
		fragment.startActivity(intent);
	}

	// 条目向右滑出并淡出，结束后从列表中移除
	static void playDeleteAnimation(UserTravelFragment fragment, View itemView, int index)
	{
		AnimationSet aniSet = new AnimationSet(true);
		// The row slides the full screen width over 500 ms while fading within 300 ms, so it is
		// invisible before it stops moving. Fill-after keeps that end state until
		// DeleteTravelAnimationListener handles the finish.
		TranslateAnimation translate = new TranslateAnimation(0, App.screenWidth, 0, 0);
		AlphaAnimation alpha = new AlphaAnimation(1, 0);
		translate.setDuration(500);
		alpha.setDuration(300);
		aniSet.setFillAfter(true);
		aniSet.addAnimation(translate);
		aniSet.addAnimation(alpha);
		aniSet.setAnimationListener(new DeleteTravelAnimationListener(fragment, index));
		itemView.startAnimation(aniSet);
	}

	static void deleteTravel(UserTravelFragment fragment, View itemView, int index)
	{
		new UserTravelDeleteTask(fragment, index, itemView).execute(new Void[0]);
	}

	public final void setUserScrollView(UserScrollView scrollView)
	{
		this.scrollView = scrollView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		View v = inflater.inflate(R.layout.user_travel_fragment, null);

		// The arguments must carry a "uid" string. Without any arguments, getArguments returns
		// null and this throws.
		uid = getArguments().getString("uid");

		listView = (PullRefreshListView) v.findViewById(R.id.lv);
		progressLayer = v.findViewById(R.id.progress_layer);
		emptyText = (TextView) progressLayer.findViewById(R.id.tv);
		progressBar = progressLayer.findViewById(R.id.pb);
		emptyText.setOnClickListener(emptyClickListener);

		// setUserScrollView must be called before the view is created, or null is passed here.
		listView.setUserScrollView(scrollView);
		// 添加头部和底部
		listView.setHeaderView(inflater.inflate(R.layout.header, null));
		listView.setFooterView(inflater.inflate(R.layout.footer, null));
		adapter = new UserTravelListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(refreshListener);
		listView.setOnItemClickListener(itemClickListener);
		listView.setImageLoader(imageLoader);

		travelAddedReceiver = new TravelRefreshReceiver(this);
		travelDeletedReceiver = new TravelDeletedReceiver(this);
		// The receivers are registered on the activity, not the fragment, so onDestroy must
		// unregister them from the activity.
		activity.registerReceiver(travelAddedReceiver, new IntentFilter(IntentActions.updateTravelBean));
		activity.registerReceiver(travelDeletedReceiver, new IntentFilter(IntentActions.deleteTravelBean));

		return v;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		activity.unregisterReceiver(travelAddedReceiver);
		activity.unregisterReceiver(travelDeletedReceiver);
	}

	/**
	 * 这个方法 会在 fragment 调用 show与hide时触发
	 */
	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		//判断fragment是否可见
		reloadIfEmpty();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Resume and show/hide both go through reloadIfEmpty, which skips the load unless the list is
		// empty.
		reloadIfEmpty();
	}
}
