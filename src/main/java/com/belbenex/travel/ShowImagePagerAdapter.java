/*
 * Supplies the viewer's pages from views the activity builds ahead in imageViews, with the page
 * count taken from imageCount. Each time a page is added to the pager, it shows its progress bar
 * and gets the activity's tap listener. It also loads the pic_phone_616 image of the diary at the
 * same position through the activity's image loader.
 */
package com.belbenex.travel;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.belbenex.travel.bean.DiaryBean;
import com.belbenex.travel.util.ImageOptions;
import com.belbenex.travel.view.MultiTouchImageView;

final class ShowImagePagerAdapter extends PagerAdapter {
	final ShowImageActivity activity;
	private View currentView;
	private MultiTouchImageView imageView;

	ShowImagePagerAdapter(final ShowImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public final int getCount() {
		return activity.imageCount;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		// The same prebuilt view is used each time a position is instantiated, and destroyItem
		// only detaches it, so it can be added back later.
		currentView = (View) activity.imageViews.get(position);
		container.addView(currentView);
		imageView = (MultiTouchImageView) currentView.findViewById(R.id.mtiv_content);
		final ProgressBar progressBar = (ProgressBar) currentView.findViewById(R.id.pb);
		progressBar.setVisibility(View.VISIBLE);
		imageView.setOnSingleTapListener(activity.tapListener);
		activity.imageLoader.display(imageView, new ImageOptions(((DiaryBean) activity.diaryList.get(position)).pic_phone_616), progressBar);

		return currentView;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		// Matches because instantiateItem returns the page view itself as its key.
		return view == object;
	}
}
