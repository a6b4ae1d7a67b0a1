/*
 * Binds recommended travels to rows of the travel_list_item layout for the destination search
 * screen. DestinationLoadTask fills items and sets count, and getCount reports count, so a row
 * appears only after the task has synced the two. Each row shows the name, the organizer, a
 * date/days/diary-count line, an optional recommend badge, the organizer avatar and a cover scaled
 * to the screen width.
 */
package com.belbenex.travel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbenex.travel.app.App;
import com.belbenex.travel.bean.TravelBean;
import com.belbenex.travel.util.ImageOptions;
import com.belbenex.travel.view.AnimatedBaseAdapter;

import java.util.ArrayList;

final class DestinationTravelAdapter extends AnimatedBaseAdapter {

	final SearchDestinationContentActivity activity;

	/**
	 * These view fields point only at the most recently bound row, because each getView call looks
	 * them up again from its own view.
	 */
	private ImageView avatarView;

	private ImageView coverView;

	private TextView nameView;

	private TextView travellerView;

	private TextView infoView;

	/**
	 * DestinationLoadTask clears, appends to and re-counts this list when it applies its code-1
	 * update.
	 */
	public volatile ArrayList items;

	public volatile int count;

	DestinationTravelAdapter(
			SearchDestinationContentActivity activity) {

		items = new ArrayList();
		count = 0;
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return count;
	}

	@Override
	public final Object getItem(int i) {
		// Returns the position itself rather than the TravelBean, so callers read items directly.
		return Integer.valueOf(i);
	}

	@Override
	public final long getItemId(int i) {
		return (long) i;
	}

	@Override
	public final View getView(int i, View view, ViewGroup parent) {
		if (view == null) {
			view = activity.getLayoutInflater().inflate(
					R.layout.travel_list_item, null);
		}

		nameView = (TextView) view.findViewById(R.id.tv_travel_name);
		travellerView = (TextView) view.findViewById(R.id.tv_traveller);
		coverView = (ImageView) view.findViewById(R.id.iv_travel_cover);
		infoView = (TextView) view.findViewById(R.id.tv_travel_info);
		avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
		ProgressBar progressBar = (ProgressBar) view
				.findViewById(R.id.pb_loading);
		progressBar.setProgress(0);
		TravelBean travel = (TravelBean) items.get(i);
		nameView.setText(travel.name);
		travellerView.setText(travel.organizer);
		infoView.setText(travel.start_date + " | " + travel.days + "天 | " + travel.diary_count + "篇");
		View recommendView = view.findViewById(R.id.iv_is_recommend);
		// Any value other than "0" shows the badge, so is_recommend must not be null.
		if (!travel.is_recommend.equals("0")) {
			recommendView.setVisibility(View.VISIBLE);
		} else {
			recommendView.setVisibility(View.GONE);
		}
		travel.orgin_status.equals("0");
		String avatarUrl = "http://www.travel-site.example/uc_server/avatar.php?uid=" + travel.organizer_id + "&size=middle";
		activity.imageLoader.display(avatarView, new ImageOptions(120.0F, avatarUrl),
				null);
		avatarView.setOnClickListener(new DestinationOrganizerClickListener(
				this, travel));
		String pic = travel.pic;
		if (pic != null && !pic.equals("")) {
			// The cover width is the screen width minus 16dp. With a 1080 px screen at density 3
			// and a picture with pic_w 800 and pic_h 600, width is 1032 and height is 600 × 1032 /
			// 800 = 774.
			int width = (int) (App.screenWidth - 16F * App.density);
			if (travel.pic_w != null && !travel.pic_w.equals("0")
					&& travel.pic_h != null
					&& !travel.pic_h.equals("0")) {
				float picWidth = Float.valueOf(travel.pic_w).floatValue();
				int height = (int) (Float.valueOf(travel.pic_h).floatValue() * (width / picWidth));
				android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
						width, height);
				coverView.setLayoutParams(layoutParams);
			} else {
				android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
						width, -2);
				coverView.setLayoutParams(layoutParams);
			}
			progressBar.setVisibility(View.VISIBLE);
			activity.imageLoader.display(coverView, new ImageOptions(pic),
					progressBar);
			coverView.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
			coverView.setVisibility(View.GONE);
			coverView.setImageDrawable(null);
		}
		return view;
	}

}
