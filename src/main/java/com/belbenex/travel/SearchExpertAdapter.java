/*
 * Backs the expert tab of the search screen. Each SearchExpertBean in items becomes a row with an
 * avatar, a follow button, travel and note counts, a date, optional text and a picture sized to
 * the screen width. The listeners it creates, SearchPagerAdapter and the activity read and write
 * its package fields (page, loaded, listView, items) directly. getCount returns expertCount, not
 * items.size(). Both are filled outside this class, so they must stay in step, or items.get in
 * getView throws.
 */
package com.belbenex.travel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbenex.travel.app.App;
import com.belbenex.travel.bean.SearchExpertBean;
import com.belbenex.travel.util.ImageOptions;
import com.belbenex.travel.view.PullRefreshListView;
import com.belbenex.travel.view.RefreshStateListener;

import java.util.ArrayList;

final class SearchExpertAdapter extends BaseAdapter {
	final SearchActivity activity;
	PullRefreshListView listView;
	/**
	 * Set by SearchPagerAdapter.bindView the first time this tab is bound, so that the automatic
	 * first load happens only once.
	 */
	boolean loaded = false;
	TextView messageView;
	View progressView;
	/**
	 * The page for the next load. ExpertRefreshListener resets it to 1 on refresh and increments
	 * it on load-more.
	 */
	int page = 1;
	int expertCount;
	ArrayList<SearchExpertBean> items = new ArrayList<SearchExpertBean>();
	AdapterView.OnItemClickListener itemClickListener = new ExpertItemClickListener(this);
	RefreshStateListener refreshListener = new ExpertRefreshListener(this);
	private View.OnClickListener clickListener = new ExpertClickListener(this);

	SearchExpertAdapter(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return expertCount;
	}

	/**
	 * Returns the position, not the bean. ExpertItemClickListener therefore reads items directly.
	 */
	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity.getApplicationContext())
					.inflate(R.layout.search_item_expert, null);
		}
		ImageView iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
		TextView tv_username = (TextView) convertView.findViewById(R.id.tv_username);
		TextView tv_travel_note_count = (TextView) convertView
				.findViewById(R.id.tv_travel_note_count);
		Button bt_follow = (Button) convertView.findViewById(R.id.bt_follow);
		ImageView iv_content = (ImageView) convertView.findViewById(R.id.iv_content);
		TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
		TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
		ProgressBar pb_loading = (ProgressBar) convertView.findViewById(R.id.pb_loading);
		// A recycled row may still show the previous image's progress, so it is reset before the
		// new load.
		pb_loading.setProgress(0);
		iv_avatar.setOnClickListener(clickListener);
		bt_follow.setOnClickListener(clickListener);
		SearchExpertBean bean = items.get(position);
		// Tagging both clickable views with the bean lets the shared clickListener tell which row
		// was tapped.
		iv_avatar.setTag(bean);
		bt_follow.setTag(bean);
		if (bean.is_follow.equals("1")) {
			bt_follow.setBackgroundResource(R.drawable.bt_cancel_follow);
		} else {
			bt_follow.setBackgroundResource(R.drawable.bt_follow);
		}
		// The picture's width is the screen width minus 16 density-scaled pixels.
		int width = (int) (App.screenWidth - 16.0f * App.density);
		if (bean.pic_w != null && !bean.pic_w.equals("0") && bean.pic_h != null
				&& !bean.pic_h.equals("0")) {
			// The height keeps the picture's aspect ratio. With a width of 1064 and pic_w "800",
			// pic_h "600", the height is 1064/800*600 = 798. The "0" checks keep a zero size out
			// of the ratio.
			int height = (int) ((float) width / Float.valueOf(bean.pic_w) * Float
					.valueOf(bean.pic_h));
			iv_content.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		} else {
			iv_content.setLayoutParams(new RelativeLayout.LayoutParams(width,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
		}
		activity.imageLoader.display(iv_avatar, new ImageOptions(120.0f, bean.avatar_url), null);
		// The spinner is made visible before loading and handed to the image loader along with the
		// content image.
		pb_loading.setVisibility(View.VISIBLE);
		activity.imageLoader.display(iv_content, new ImageOptions(bean.pic), pb_loading);
		tv_username.setText(bean.username);
		tv_travel_note_count.setText("旅行："+bean.travel_cnt+"篇 | 笔记："+bean.note_cnt+"篇");
		
		tv_date.setText(bean.create_at);
		// Content that is blank after trimming hides the text view entirely, rather than leaving
		// an empty line.
		if (bean.content != null && !bean.content.trim().equals("")) {
			tv_content.setVisibility(View.VISIBLE);
			tv_content.setText(bean.content);
		} else {
			tv_content.setVisibility(View.GONE);
		}
		return convertView;
	}
}
