/*
 * Handles taps in the shared photo grid and branches on the activity's viewMode. In album mode, a
 * tap saves the grid's scroll position and sets viewMode to 1. It then points photoItems at that
 * album's photos and refreshes the adapter with nothing checked. In photo mode, a tap flips one
 * photo's checked flag and image and rewrites the title with the checked count.
 */
package com.belbenex.travel;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

final class AlbumItemClickListener implements AdapterView.OnItemClickListener {
	private final PhotoAlbumActivity activity;

	AlbumItemClickListener(PhotoAlbumActivity albumActivity) {
		activity = albumActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A nonzero viewMode means one album's photos are shown. A click toggles that photo's
		// checked flag and its check image.
		if (activity.viewMode != 0) {
			// 显示的是某个相册中的图片时
			// 单击图片后，图片前的多选框进行相应的选中或不选中的转换，并更新选中项的数量
			int count = 0;
			ImageView checkedImageView = (ImageView) view.findViewById(R.id.iv_checked);
			if (activity.photoItems.get(position).checked) {
				activity.photoItems.get(position).checked = false;
				checkedImageView.setBackgroundResource(R.drawable.grid_check_off);
			}
			else {
				activity.photoItems.get(position).checked = true;
				checkedImageView.setBackgroundResource(R.drawable.grid_check_on);
			}
			// Counts every checked photo again instead of keeping a running total. For example, if
			// three are checked and one is then unchecked, the title reads 2.
			for (int p = 0; p < activity.photoItems.size(); p++)
				if (activity.photoItems.get(p).checked)
					count++;
			activity.titleView.setText("选中了 " + count + " 项");
		}
		else {
			// 显示的是各个相册时
			// 单击某个相册后，显示相册中的图片
			activity.scrollPosition = activity.gridView.getFirstVisiblePosition();
			activity.scrollOffset = activity.gridView.getChildAt(0).getTop();
			activity.viewMode = 1;
			activity.photoItems = activity.albums.get(position).photos;
			// The adapter's getCount returns itemCount, so itemCount must match the new list
			// before notifyDataSetChanged runs.
			activity.itemCount = activity.photoItems.size();
			activity.adapter.notifyDataSetChanged();
			activity.gridView.smoothScrollToPositionFromTop(0, 0, 0);
			activity.titleView.setText("选中了 0 项");
			activity.okButton.setVisibility(View.VISIBLE);
		}
	}
}
