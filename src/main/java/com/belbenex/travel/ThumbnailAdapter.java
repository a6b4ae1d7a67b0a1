/*
 * Feeds the thumbnail grid from the activity's thumbnails list, with the cell count taken from
 * itemCount. New cells are inflated at a square thumbSize by thumbSize, and recycled cells keep
 * that size and only get a new image. getItem and getItemId return null and 0 for every position,
 * so callers work from the position alone.
 */
package com.belbenex.travel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belbenex.travel.bean.DiaryBean;
import com.belbenex.travel.util.ImageOptions;

final class ThumbnailAdapter extends BaseAdapter {
	final ShowImageThumbnailActivity activity;

	ThumbnailAdapter(final ShowImageThumbnailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return activity.itemCount;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0L;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.show_image_thumbnail_item, null);
			final AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(activity.thumbSize, activity.thumbSize);
			convertView.setLayoutParams(layoutParams);
		}
		final ImageView imageView = (ImageView) convertView.findViewById(R.id.iv);
		// Unlike the full-size pager, no progress bar is passed for thumbnails.
		activity.imageLoader.display(imageView, new ImageOptions(((DiaryBean) activity.thumbnails.get(position)).pic_phone_616, (byte) 0), null);

		return convertView;
	}
}
