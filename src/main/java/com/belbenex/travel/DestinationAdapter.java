/*
 * Feeds the destination list of the search square. Each row shows a picture sized from the screen
 * width and a notes count whose label stays hidden until the picture has loaded. The items and
 * count are filled from outside, and the click and refresh listeners built here read and change
 * the same fields. Count must be set to items.size() before notifyDataSetChanged.
 */
package com.belbenex.travel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbenex.travel.app.App;
import com.belbenex.travel.bean.SearchDestinationBean;
import com.belbenex.travel.util.ImageOptions;
import com.belbenex.travel.view.PullRefreshListView;
import com.belbenex.travel.view.RecycledImageView;
import com.belbenex.travel.view.RefreshStateListener;

import java.util.ArrayList;

final class DestinationAdapter extends BaseAdapter {
	
	final SearchActivity activity;
	/**
	 * Row count reported to the list, kept apart from items and set by whoever fills them.
	 */
	int count;
	ArrayList<SearchDestinationBean> items;
	TextView emptyText;
	View loadingView;
	/**
	 * Load flag, cleared by the page loader once its fetch ends.
	 */
	boolean loading = false;
	/**
	 * Page number sent with the next request, starting at 1.
	 */
	int page = 1;
	AdapterView.OnItemClickListener itemClickListener;
	RefreshStateListener refreshListener;
	PullRefreshListView listView;
	
	DestinationAdapter(SearchActivity activity) {
		this.activity = activity;
		items = new ArrayList<SearchDestinationBean>();
		// Both listeners keep this adapter and work through its fields directly.
		itemClickListener = new DestinationItemClickListener(this);
		refreshListener = new DestinationRefreshListener(this);
	}

	@Override
	public final int getCount() {
		return count;
	}

	@Override
	public final Object getItem(int position) {
		// Returns the position itself rather than a bean, so callers index items directly.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.search_item_destination, null);
			// Row height keeps a fixed ratio to the width minus 16 dp, plus 8 dp. For example,
			// width 1080 px at density 3 gives (1080 - 48) / 1.875 = 550.4, so a row 574 px tall.
			float retain = App.density * 16;
			float height = (App.screenWidth - retain) / 1.875F;
			convertView.setLayoutParams(new AbsListView.LayoutParams((int) App.screenWidth, (int) (height + App.density * 8)));
		}
		
		final RecycledImageView imageView = (RecycledImageView) convertView.findViewById(R.id.iv);
		final TextView tv = (TextView) convertView.findViewById(R.id.tv);
		ProgressBar pb = (ProgressBar) convertView.findViewById(R.id.pb_loading);
		
		// Label hidden and progress reset on every bind, because a recycled row may still show an
		// earlier item's state.
		tv.setVisibility(View.GONE);
		pb.setProgress(0);
		pb.setVisibility(View.VISIBLE);
		
		SearchDestinationBean item = items.get(position);
		
		imageView.setOnImageLoadedListener(new DestinationImageLoadedListener(this));
		// The tag carries the label so the loaded listener can reveal it once the picture arrives.
		imageView.setTag(tv);
		activity.imageLoader.display(imageView, new ImageOptions(item.pic), pb);
		tv.setText(item.notes_num + "篇游记");
		
		return convertView;
	}

}
