/*
 * Supplies the banner pages for the selective tab. There is one clickable, center-cropped image
 * view per entry of topItems, each tagged with its bean so that SelectiveTopClickListener can open
 * its link. getItems builds the views, and bindView loads a cover into a view only when its page
 * is bound.
 */
package com.belbenex.travel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belbenex.travel.bean.SearchSelectiveTopBean;
import com.belbenex.travel.util.ImageOptions;
import com.belbenex.travel.view.RecycledImageView;
import com.belbenex.travel.view.TabAdapter;

import java.util.ArrayList;

final class SelectiveTopPagerAdapter extends TabAdapter {
	final SelectiveTagsAdapter selectiveAdapter;
	private ArrayList<View> views = new ArrayList<View>();
	private View.OnClickListener clickListener = new SelectiveTopClickListener(this);

	SelectiveTopPagerAdapter(SelectiveTagsAdapter selectiveAdapter) {
		this.selectiveAdapter = selectiveAdapter;
	}

	@Override
	public final ArrayList<View> getItems() {
		// Views are built from topItems as it is at this moment. Each call appends to views.
		int size = selectiveAdapter.topItems.size();
		for (int i = 0; i < size; i++) {
			RecycledImageView iv = new RecycledImageView(selectiveAdapter.activity);
			iv.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The grey background shows until a cover has loaded.
			iv.setBackgroundColor(0xffaaaaaa);
			iv.setTag(selectiveAdapter.topItems.get(i));
			iv.setFocusable(false);
			iv.setFocusableInTouchMode(false);
			iv.setOnClickListener(clickListener);
			views.add(iv);
		}
		return views;
	}

	@Override
	public final void bindView(View view, int position) {
		ImageView iv = (ImageView) view;
		// The position indexes topItems directly, so it must stay below the item count the views
		// were built from.
		SearchSelectiveTopBean bean = selectiveAdapter.topItems
				.get(position);
		selectiveAdapter.activity.imageLoader.display(iv, new ImageOptions(bean.cover), null);
	}
}
