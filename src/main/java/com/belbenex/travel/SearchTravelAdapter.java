/*
 * Binds travel search results to rows of the travel_list_item layout in SearchActivity. The caller
 * fills items and count, and getCount reports count. Each row shows the name, the organizer, a
 * date/days/diary-count line, a recommend badge, the organizer avatar linked to
 * TravelOrganizerClickListener and a cover image. Every row shows the progress bar and requests
 * its cover, even when pic is empty.
 */
package com.belbenex.travel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbenex.travel.app.App;
import com.belbenex.travel.bean.TravelBean;
import com.belbenex.travel.util.ImageOptions;
import com.belbenex.travel.view.AnimatedBaseAdapter;

import java.util.ArrayList;

final class SearchTravelAdapter extends AnimatedBaseAdapter {
	final SearchActivity activity;
	public int count;
	public ArrayList items = new ArrayList();
	/**
	 * These row view fields are looked up again in each getView, so they point only at the last
	 * bound row.
	 */
	private ImageView avatarView;
	private ImageView coverView;
	private TextView infoView;
	private TextView nameView;
	private TextView travellerView;

	SearchTravelAdapter(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return count;
	}

	@Override
	public final Object getItem(int i) {
		return i;
	}

	@Override
	public final long getItemId(int i) {
		return i;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(
					activity.getApplicationContext()).inflate(
					R.layout.travel_list_item, null);
		}

		nameView = ((TextView) convertView.findViewById(R.id.tv_travel_name));
		travellerView = ((TextView) convertView.findViewById(R.id.tv_traveller));
		coverView = ((ImageView) convertView.findViewById(R.id.iv_travel_cover));
		infoView = ((TextView) convertView.findViewById(R.id.tv_travel_info));
		avatarView = ((ImageView) convertView.findViewById(R.id.iv_avatar));
		ProgressBar progressBar = (ProgressBar) convertView
				.findViewById(R.id.pb_loading);
		progressBar.setProgress(0);

		TravelBean bean = (TravelBean) items.get(position);
		nameView.setText(bean.name);
		travellerView.setText(bean.organizer);
		infoView.setText(bean.start_date + " | " + bean.days + "天 | "
				+ bean.diary_count + "篇");
		View recommendView = convertView.findViewById(R.id.iv_is_recommend);
		// Any is_recommend value other than "0" shows the badge, so the field must be non-null.
		if (!bean.is_recommend.equals("0")) {
			recommendView.setVisibility(View.VISIBLE);
		} else {
			recommendView.setVisibility(View.GONE);
		}
		bean.orgin_status.equals("0");
		// The avatar URL is built from organizer_id with size=middle rather than read from the
		// bean.
		String avatarUrl = "http://www.travel-site.example/uc_server/avatar.php?uid="
				+ bean.organizer_id + "&size=middle";
		activity.imageLoader
				.display(avatarView, new ImageOptions(120.0F, avatarUrl), null);
		avatarView.setOnClickListener(new TravelOrganizerClickListener(this,
				bean));

		String pic = bean.pic;
		// If either size is missing or "0", the cover fills the width and wraps its height.
		// Otherwise both must be numeric strings, or Float.valueOf throws.
		if ((bean.pic_w == null) || (bean.pic_h == null) || bean.pic_w.equals("0") || bean.pic_h.equals("0")) {
			coverView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		} else {
			float picWidth = Float.valueOf(bean.pic_w).floatValue();
			float picHeight = Float.valueOf(bean.pic_h).floatValue();
			// The width is the screen width less 16dp. For a 720 px screen at density 2 and a
			// picture with pic_w 400 and pic_h 300, width is 688 and height is 300 × 688 / 400 =
			// 516.
			int width = (int) (App.screenWidth - 16.0F * App.density);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					width, (int) (picHeight * (width / picWidth)));
			coverView.setLayoutParams(layoutParams);
		}
		// The bar is passed to the image loader together with the cover view.
		progressBar.setVisibility(View.VISIBLE);
		activity.imageLoader.display(coverView, new ImageOptions(pic),
				progressBar);
		return convertView;
	}
}
