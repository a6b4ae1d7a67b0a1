/*
 * Fragment listing a user's follows or fans in a pull-to-refresh list, chosen by the "uid" and
 * "type" arguments. Loading goes through FollowListLoader, and follow changes go through
 * FriendFollowTask and FriendUnfollowTask, each given this fragment and the row's view. Unlike the
 * diary fragment, it starts a load every time its view is created.
 */
package com.belbenex.travel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belbenex.travel.bean.TravellerBean;
import com.belbenex.travel.view.PullRefreshListView;
import com.belbenex.travel.view.RefreshStateListener;

public final class UserFriendFragment extends BaseFragment {
	String uid;
	String type;
	PullRefreshListView listView;
	TravellerListAdapter adapter;
	View progressLayer;
	TextView emptyText;
	View progressBar;
	/**
	 * Next page to fetch; the refresh listener resets or advances it before each load.
	 */
	int page = 1;
	private View.OnClickListener clickListener = new UserFriendFragmentClickListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new UserFriendItemClickListener(this);
	private RefreshStateListener refreshListener = new UserFriendRefreshListener(this);

	void followTraveller(View view, TravellerBean bean) {
		new FriendFollowTask(this, bean, view).execute();
	}

	/**
	 * FollowListLoader takes showLoading before refresh, the reverse of this method's parameter order.
	 */
	void loadFriends(boolean refresh, boolean showLoading) {
		new FollowListLoader(this, showLoading, refresh).execute();
	}

	void unfollowTraveller(View view, TravellerBean bean) {
		new FriendUnfollowTask(this, bean, view).execute();
	}

	@Override
	public final View onCreateView(LayoutInflater layoutInflater,
			ViewGroup viewGroup, Bundle savedInstanceState) {
		// Inflated without a parent, so the container's layout params are not applied to the root.
		View root = layoutInflater.inflate(R.layout.user_friend_fragment, null);
		
		Bundle arguments = getArguments();
		uid = arguments.getString("uid");
		type = arguments.getString("type");
		
		listView = (PullRefreshListView) root.findViewById(R.id.lv);
		
		progressLayer = root.findViewById(R.id.progress_layer);
		emptyText = (TextView) progressLayer.findViewById(R.id.tv);
		progressBar = progressLayer.findViewById(R.id.pb);
		emptyText.setOnClickListener(clickListener);
		
		listView.setHeaderView(layoutInflater.inflate(R.layout.header, null));
		listView.setFooterView(layoutInflater.inflate(R.layout.footer, null));
		adapter = new TravellerListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(refreshListener);
		listView.setOnItemClickListener(itemClickListener);
		listView.setImageLoader(imageLoader);
		
		
		// The initial load shows the loading overlay and is not a pull-down refresh.
		loadFriends(false, true);
		
		return root;
	}
}
