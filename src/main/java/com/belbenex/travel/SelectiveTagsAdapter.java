/*
 * Renders the selective tab as a single list. Row 0 is an auto-looping banner pager over topItems,
 * row 1 is a fixed label, and every later row shows two entries of tags side by side. The banner
 * and label are built once and returned for their rows on every call, while tag rows are recycled
 * only from other tag rows. count is set outside this class. To keep tags.get in range it can be
 * at most 2 plus half the tag count rounded up. For example, 5 tags fill rows 2 to 4 with indices
 * 0, 2 and 4, so count is at most 5.
 */
package com.belbenex.travel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbenex.travel.app.App;
import com.belbenex.travel.bean.SearchSelectiveTagBean;
import com.belbenex.travel.bean.SearchSelectiveTopBean;
import com.belbenex.travel.util.ImageOptions;
import com.belbenex.travel.view.MViewPager;
import com.belbenex.travel.view.PullRefreshListView;
import com.belbenex.travel.view.RefreshStateListener;

import java.util.ArrayList;

final class SelectiveTagsAdapter extends BaseAdapter {
	final SearchActivity activity;
	PullRefreshListView listView;
	/**
	 * Set by SearchPagerAdapter.bindView on the first bind of this tab.
	 */
	boolean loaded = false;
	TextView messageView;
	View progressView;
	/**
	 * SelectiveRefreshListener resets this to 1 on refresh and increments it on load-more.
	 */
	int page = 1;
	int count;
	ArrayList<SearchSelectiveTopBean> topItems = new ArrayList<SearchSelectiveTopBean>();
	ArrayList<SearchSelectiveTagBean> tags = new ArrayList<SearchSelectiveTagBean>();
	/**
	 * Created on the first getView for row 0 and then kept, so later calls for row 0 return the
	 * same pager.
	 */
	private MViewPager topPager;
	private View labelView;
	private LayoutInflater inflater;
	private View.OnClickListener clickListener = new SelectiveTagClickListener(this);
	RefreshStateListener refreshListener = new SelectiveRefreshListener(this);

	SelectiveTagsAdapter(SearchActivity activity) {
		this.activity = activity;
		inflater = activity.getLayoutInflater();
	}

	@Override
	public final int getCount() {
		return count;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		switch (position) {
		case 0:
			if (topPager == null) {
				topPager = (MViewPager) inflater.inflate(
						R.layout.search_item_selective_tops, null);
				topPager.setInnerViewPager(topPager);
				topPager.setAutoLoop(true);
				topPager.setPreparePageCount(2);
				topPager.setIndicatorPointEnabled(true);
				// The banner's height is the screen width divided by 1.88235. A 1080-pixel screen
				// gives 573.
				topPager.setLayoutParams(new AbsListView.LayoutParams((int) App.screenWidth,
						(int) (App.screenWidth / 1.88235f)));
				topPager.setAdapter(new SelectiveTopPagerAdapter(this));
			}
			convertView = topPager;
			break;
		case 1:
			if (labelView == null) {
				labelView = inflater.inflate(R.layout.search_item_selective_label,
						null);
			}
			convertView = labelView;
			break;
		default:
			// A negative position yields no view.
			if (position < 0) {
				convertView = null;
				break;
			}
			View recommendView;
			// A recycled banner or label view is one shared instance, so it is never turned into a
			// tag row. A fresh row is inflated instead.
			if (convertView == null || convertView == topPager || convertView == labelView) {
				recommendView = inflater.inflate(R.layout.search_item_selective_tags, null);
				int margin = (int) (8 * App.density);
				// The height is one margin plus the height of one tile. With a density of 3 and a
				// 1080-pixel screen, margin is 24 and (1080 - 72) / 2 / 1.176 ≈ 428.6, giving 452
				// in total.
				int height = (int) (margin + (App.screenWidth - 3 * margin) / 2.0f / 1.176f);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						(int) App.screenWidth, height);
				recommendView.setLayoutParams(params);
			} else {
				recommendView = convertView;
			}
			ImageView iv1 = (ImageView) recommendView.findViewById(R.id.iv1);
			TextView tv1 = (TextView) recommendView.findViewById(R.id.tv1);
			ImageView iv2 = (ImageView) recommendView.findViewById(R.id.iv2);
			TextView tv2 = (TextView) recommendView.findViewById(R.id.tv2);
			ProgressBar pb_loading1 = (ProgressBar) recommendView
					.findViewById(R.id.pb_loading);
			// Both progress bars are reset and shown, because a recycled row may hold the state of
			// its earlier images.
			pb_loading1.setProgress(0);
			pb_loading1.setVisibility(View.VISIBLE);
			ProgressBar pb_loading2 = (ProgressBar) recommendView
					.findViewById(R.id.pb_loading2);
			pb_loading2.setProgress(0);
			pb_loading2.setVisibility(View.VISIBLE);
			iv1.setOnClickListener(clickListener);
			tv1.setOnClickListener(clickListener);
			iv2.setOnClickListener(clickListener);
			tv2.setOnClickListener(clickListener);
			int size = tags.size();
			// With no tags loaded, the row is returned without updating its images, titles or
			// tags.
			if (size > 0) {
				// each row after the pager and the label shows two tags
				position = (position - 2) * 2;
				SearchSelectiveTagBean tagBean1 = tags.get(position);
				iv1.setTag(tagBean1);
				tv1.setTag(tagBean1);
				activity.imageLoader.display(iv1, new ImageOptions(tagBean1.cover, (byte) 0), pb_loading1);
				tv1.setText(tagBean1.tag_title);
				// An odd tag count leaves the second slot of the last row unfilled, and a recycled
				// row drops what its second slot showed before.
				if (position + 1 < size) {
					SearchSelectiveTagBean tagBean2 = tags.get(position + 1);
					iv2.setTag(tagBean2);
					tv2.setTag(tagBean2);
					activity.imageLoader.display(iv2, new ImageOptions(tagBean2.cover, (byte) 0), pb_loading2);
					tv2.setText(tagBean2.tag_title);
				} else {
					iv2.setTag(null);
					tv2.setTag(null);
					activity.imageLoader.display(iv2, null, null);
					tv2.setText("");
				}
			}
			convertView = recommendView;
		}
		return convertView;
	}
}
