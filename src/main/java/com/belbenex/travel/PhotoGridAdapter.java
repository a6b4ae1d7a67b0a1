/*
 * Fills the photo picker grid with square cells, reusing each inflated cell and its holder through
 * the view tag. The same cell layout serves both modes. Album mode shows the name and count panel
 * and hides the check image. Photo mode does the reverse and sets the check drawable from the
 * item's flag. Each mode loads the thumbnail path and falls back to the other path when the
 * thumbnail is null.
 */
package com.belbenex.travel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbenex.travel.util.ImageOptions;
import com.belbenex.travel.view.AnimatedBaseAdapter;

/**
 * One grid, two modes chosen by activity.viewMode. 0 lists albums from activity.albums; any
 * other value lists the photos in activity.currentPhotos.
 */
final class PhotoGridAdapter extends AnimatedBaseAdapter {

	private final PhotoAlbumActivity activity;
	private AbsListView.LayoutParams itemLayoutParams;

	PhotoGridAdapter(PhotoAlbumActivity albumActivity) {
		activity = albumActivity;
		// Width and height both use columnWidth, so each cell is square. The value is read once,
		// when the adapter is built.
		itemLayoutParams = new AbsListView.LayoutParams(activity.columnWidth, activity.columnWidth);
	}

	@Override
	public final int getCount() {
		// itemCount has to match the list that the current mode reads, or getView would index past
		// its end.
		return activity.itemCount;
	}

	@Override
	public final Object getItem(int position) {
		// getItem and getItemId return fixed values; getView reads the activity's lists directly
		// by position.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		PhotoViewHolder vh;

		if (convertView == null) {
			// 加载view和view holder，并设置tag
			view = activity.getLayoutInflater().inflate(R.layout.photo_album_item, null);
			view.setLayoutParams(itemLayoutParams);
			vh = new PhotoViewHolder(this);

			vh.photoView = (ImageView) view.findViewById(R.id.iv_photo);
			vh.checkedView = (ImageView) view.findViewById(R.id.iv_checked);
			vh.infoLayout = (LinearLayout) view.findViewById(R.id.ll);
			vh.nameView = (TextView) view.findViewById(R.id.tv_name);
			vh.countView = (TextView) view.findViewById(R.id.tv_count);
			view.setTag(vh);
		}
		else {
			// 复用之前加载过的view
			// 直接获得view和holder
			view = convertView;
			vh = (PhotoViewHolder) view.getTag();
		}

		// A reused cell may last have shown the other mode, so each branch sets both the info
		// panel's and the check image's visibility.
		if (activity.viewMode == 0) {
			// ---------------显示的是各个相册时-------------------
			AlbumBean albumInfo = (AlbumBean) activity.albums.get(position);
			vh.infoLayout.setVisibility(View.VISIBLE);
			vh.checkedView.setVisibility(View.GONE);
			vh.nameView.setText(albumInfo.albumName);
			vh.countView.setText(albumInfo.photoCount);

			// 显示相册缩略图
			// 优先加载缩略图，没有则加载原图
			String path = albumInfo.thumbnailPath;
			if (albumInfo.thumbnailPath == null)
				path = albumInfo.fallbackPath;
			activity.imageLoader.display(vh.photoView, new ImageOptions(path), null);
		}
		else {
			// --------------显示的是某个相册的各个图片时---------------
			vh.infoLayout.setVisibility(View.GONE);
			vh.checkedView.setVisibility(View.VISIBLE);
			PhotoItem imageInfo = (PhotoItem) activity.photoItems.get(position);

			// 设置多选框是否选中
			if (imageInfo.checked)
				vh.checkedView.setBackgroundResource(R.drawable.grid_check_on);
			else
				vh.checkedView.setBackgroundResource(R.drawable.grid_check_off);

			// 显示图片
			// 优先加载缩略图，没有则加载原图
			String path = imageInfo.thumbPath;
			if (imageInfo.thumbPath == null)
				path = imageInfo.originalPath;
			activity.imageLoader.display(vh.photoView, new ImageOptions(path), null);
		}
		return view;
	}
}
