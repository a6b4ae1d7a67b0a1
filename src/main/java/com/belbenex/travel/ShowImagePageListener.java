/*
 * Keeps the image viewer in step with the pager on each selected page. It points the pager at that
 * page's zoomable image view and records the index. It also updates the "n / count" title, enables
 * previous and next by position, and makes the page's diary current.
 */
package com.belbenex.travel;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.belbenex.travel.bean.DiaryBean;
import com.belbenex.travel.view.MultiTouchImageView;

final class ShowImagePageListener implements ViewPager.OnPageChangeListener {
	final ShowImageActivity activity;

	ShowImagePageListener(final ShowImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int index) {
		// A single image uses the activity's singleImageView instead of an entry from imageViews.
		if (activity.diaryList == null || activity.imageCount == 1) {
			activity.imagePager.setCurrentImageView(activity.singleImageView);
		} else {
			final View view = (View) activity.imageViews.get(index);
			activity.imagePager.setCurrentImageView((MultiTouchImageView) view.findViewById(R.id.mtiv_content));
		}
		activity.currentIndex = index;
		// The title is one-based, so index 2 of 5 shows "3 / 5".
		activity.titleView.setText((index + 1) + " / " + activity.imageCount);
		if (index == 0)
			activity.previousButton.setEnabled(false);
		else
			activity.previousButton.setEnabled(true);
		if (index == activity.imageCount - 1)
			activity.nextButton.setEnabled(false);
		else
			activity.nextButton.setEnabled(true);
		// The travel button is disabled only for a diary whose travel name equals the fixed string
		// here.
		if (((DiaryBean) activity.diaryList.get(index)).travelname.equals("新鲜事"))
			activity.travelButton.setEnabled(false);
		else
			activity.travelButton.setEnabled(true);
		activity.diary = (DiaryBean) activity.diaryList.get(index);
	}
}
