/*
 * Feeds one travel list page to its ListView. Rows are built from the travels list, but the row
 * count comes from itemCount. TravelListLoadTask fills travels and sets itemCount on the UI
 * thread. Each row shows the name, organizer and summary, a recommend badge, and an avatar that
 * opens the organizer. A cover image is scaled to the screen width and loaded through the
 * fragment's image loader with a progress bar.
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

final class TravelListAdapter extends AnimatedBaseAdapter {
    final TravelListFragment fragment;
    
    volatile ArrayList<TravelBean> travels = new ArrayList<TravelBean>();
    /**
     * getCount reports this value, not travels.size(). Any change to travels must be paired with
     * an update here, or getView can index past the list.
     */
    volatile int itemCount = 0;
    private ImageView avatarView;
    private TextView nameView;
    private TextView travellerView;
    private TextView infoView;
    private ImageView coverView;
    
    TravelListAdapter(final TravelListFragment fragment) {
	this.fragment = fragment;
    }
    
    @Override
    public final int getCount() {
	return itemCount;
    }
    
    @Override
    public final Object getItem(final int position) {
	// Returns the position itself, so ids equal positions. The item click listener relies on that
	// to index travels.
	return position;
    }
    
    @Override
    public final long getItemId(final int position) {
	return position;
    }
    
    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
	if (convertView == null) {
	    convertView = LayoutInflater.from(fragment.activity).inflate(R.layout.travel_list_item, null);
	}
	
	// Shared fields overwritten on every call. They only hold the row being bound, so they are not
	// valid between calls.
	nameView = (TextView) convertView.findViewById(R.id.tv_travel_name);
	travellerView = (TextView) convertView.findViewById(R.id.tv_traveller);
	coverView = (ImageView) convertView.findViewById(R.id.iv_travel_cover);
	infoView = (TextView) convertView.findViewById(R.id.tv_travel_info);
	avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
	final ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.pb_loading);
	// Views are recycled, so a reused row's bar is reset before any new load.
	progressBar.setProgress(0);
	
	final TravelBean travel = travels.get(position);
	nameView.setText(travel.name);
	travellerView.setText(travel.organizer);
	infoView.setText(travel.start_date + " | " + travel.days + "天" + " | " + travel.diary_count + "篇");
	final View recommend = convertView.findViewById(R.id.iv_is_recommend);
	// Any value other than "0" shows the badge.
	if (!travel.is_recommend.equals("0")) {
	    recommend.setVisibility(View.VISIBLE);
	} else {
	    recommend.setVisibility(View.GONE);
	}
	if (travel.orgin_status.equals("0")) {
	}
	// 显示用户头像
	fragment.imageLoader.display(avatarView, new ImageOptions(120.0F, TravelListFragment.buildAvatarUrl(travel.organizer_id)), null);
	// A new listener per bind, carrying this row's travel, so a recycled row never opens the
	// previous organizer.
	avatarView.setOnClickListener(new TravelListOrganizerClickListener(this, travel));
	
	final String imageUrl = travel.pic;
	if (imageUrl != null && !imageUrl.equals("")) {
	    // 设置图片宽高
	    final int w = (int) (App.screenWidth - 16.0F * App.density);
	    // Without both dimensions, or with either set to "0", the height wraps the content.
	    if (travel.pic_w != null && !travel.pic_w.equals("0") && travel.pic_h != null && !travel.pic_h.equals("0")) {
		final float tw = Float.valueOf(travel.pic_w);
		final float th = Float.valueOf(travel.pic_h);
		// Keeps the image's aspect ratio. An 800x600 picture at w = 1032 gives 600 * 1.29 = 774px.
		final int h = (int) (th * (w / tw));
		coverView.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
	    } else {
		coverView.setLayoutParams(new RelativeLayout.LayoutParams(w, RelativeLayout.LayoutParams.WRAP_CONTENT));
	    }
	    // 加载图片
	    progressBar.setVisibility(View.VISIBLE);
	    fragment.imageLoader.display(coverView, new ImageOptions(imageUrl), progressBar);
	    coverView.setVisibility(View.VISIBLE);
	} else {
	    progressBar.setVisibility(View.GONE);
	    coverView.setVisibility(View.GONE);
	    // Clears the cover so a recycled row does not keep showing another travel's image.
	    coverView.setImageDrawable(null);
	}
	
	return convertView;
    }
}
