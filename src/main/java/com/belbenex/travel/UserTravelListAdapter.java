/*
 * Shows one user's travels as rows with a name, organizer, summary line, recommended badge, avatar
 * and an optional cover image. The cover is sized from the picture's stored dimensions. Rows use
 * the own-travel layout when the fragment's uid equals its userId and the plain layout otherwise.
 * The load task fills items and itemCount, and the fragment's image loader fetches the avatar and
 * cover for each row.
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

/**
 * Adapter of one user's travels. UserTravelListLoadTask fills items and itemCount, and getCount reports
 * itemCount. On one's own page (uid equals userId) rows have edit and delete buttons tagged
 * "a"+position and "d"+position for fragment.emptyClickListener.
 */
final class UserTravelListAdapter extends AnimatedBaseAdapter {
    final UserTravelFragment fragment;

    /**
     * Backing list, read by position in getView, so it must hold at least itemCount entries.
     */
    ArrayList<TravelBean> items = new ArrayList<TravelBean>();
    /**
     * Row count reported to the list. The load task sets it to items.size() after each change.
     */
    int itemCount = 0;

    UserTravelListAdapter(final UserTravelFragment fragment) {
	this.fragment = fragment;
    }

    @Override
    public final int getCount() {
	return itemCount;
    }

    @Override
    public final Object getItem(final int position) {
	// Returns the position itself, not a TravelBean. The delete task reads items directly instead.
	return position;
    }

    @Override
    public final long getItemId(final int position) {
	return position;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
	// A recycled view keeps the layout it was first inflated with. Only a null convertView chooses
	// the layout from own.
	final boolean own = fragment.uid.equals(fragment.userId);
	if (convertView == null) {
	    if (own) {
		convertView = LayoutInflater.from(fragment.activity).inflate(R.layout.my_travel_list_item, null);
	    } else {
		convertView = LayoutInflater.from(fragment.activity).inflate(R.layout.travel_list_item, null);
	    }
	}
	// A recycled row may still hold the fill-after delete animation.
	convertView.clearAnimation();
	if (own) {
	    final View alterButton = convertView.findViewById(R.id.ib_alter);
	    final View deleteButton = convertView.findViewById(R.id.ib_delete);
	    alterButton.setTag("a" + position);
	    deleteButton.setTag("d" + position);
	    alterButton.setOnClickListener(fragment.emptyClickListener);
	    deleteButton.setOnClickListener(fragment.emptyClickListener);
	}

	final TextView nameView = (TextView) convertView.findViewById(R.id.tv_travel_name);
	final TextView travellerView = (TextView) convertView.findViewById(R.id.tv_traveller);
	final ImageView coverView = (ImageView) convertView.findViewById(R.id.iv_travel_cover);
	final TextView infoView = (TextView) convertView.findViewById(R.id.tv_travel_info);
	final ImageView avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
	final ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.pb_loading);
	// Reset before the cover load so a recycled row starts its progress at zero.
	progressBar.setProgress(0);

	final TravelBean travel = items.get(position);
	nameView.setText(travel.name);
	travellerView.setText(travel.organizer);
	infoView.setText(travel.start_date + " | " + travel.days + "天" + " | " + travel.diary_count + "篇");
	final View recommend = convertView.findViewById(R.id.iv_is_recommend);
	// Any value other than "0", null included, shows the badge.
	if (!"0".equals(travel.is_recommend)) {
	    recommend.setVisibility(View.VISIBLE);
	} else {
	    recommend.setVisibility(View.GONE);
	}
	// The avatar URL is built from the travel's organizer_id.
	fragment.imageLoader.display(avatarView, new ImageOptions(120.0F, UserTravelFragment.buildAvatarUrl(travel.organizer_id)), null);

	final String imageUrl = travel.pic;
	if (imageUrl != null && !imageUrl.equals("")) {
	    // The cover width is the screen width less 16 dp. For example, 1080 px at density 3 gives
	    // 1080 - 48 = 1032 px.
	    final int w = (int) (App.screenWidth - 16.0F * App.density);
	    if (travel.pic_w != null && !travel.pic_w.equals("0") && travel.pic_h != null && !travel.pic_h.equals("0")) {
		// The height keeps the picture's aspect ratio. With pic_w "600", pic_h "400" and w 1032,
		// this gives 400 * (1032 / 600) = 688 px, truncated to an int.
		final int h = (int) (Float.valueOf(travel.pic_h) * (w / Float.valueOf(travel.pic_w)));
		coverView.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
	    } else {
		// Without both stored dimensions, the height follows the loaded image.
		coverView.setLayoutParams(new RelativeLayout.LayoutParams(w, RelativeLayout.LayoutParams.WRAP_CONTENT));
	    }
	    progressBar.setVisibility(View.VISIBLE);
	    fragment.imageLoader.display(coverView, new ImageOptions(imageUrl), progressBar);
	    coverView.setVisibility(View.VISIBLE);
	} else {
	    progressBar.setVisibility(View.GONE);
	    coverView.setVisibility(View.GONE);
	    // Clearing the drawable keeps a recycled row from showing an earlier cover.
	    coverView.setImageDrawable(null);
	}
	return convertView;
    }
}
