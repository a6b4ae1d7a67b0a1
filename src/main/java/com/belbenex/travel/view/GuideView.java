/*
 * Shows a row of image pages in a ViewPager, followed by one blank page. setPagerResources builds
 * every page view up front, then attaches the adapter, which only hands out those stored views,
 * and registers two page-change listeners. PageChangeHandler fades the blank page in, or the next
 * image page out, while the user scrolls toward it.
 */
package com.belbenex.travel.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * 引导页控件
 */
public class GuideView extends ViewPager {

	private Context context;

	/**
	 * Index i holds the image for resources[i]. The extra last index holds an ImageView with no
	 * image.
	 */
	View[] pages;

	/**
	 * After setPagerResources this is always resources.length + 1. PageChangeHandler uses it to
	 * find the last image page at pageCount - 2.
	 */
	int pageCount;

	private ResourcePagerAdapter adapter;

	private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeHandler(
			this);

	public GuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		adapter = new ResourcePagerAdapter();
	}

	/**
	 * 设置要显示的资源，最后额外添加一个空白页
	 */
	public void setPagerResources(Integer[] resources) {
		pageCount = resources.length + 1;
		pages = new View[pageCount];
		for (int i = 0; i < pageCount; i++) {
			ImageView view = new ImageView(context);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			view.setLayoutParams(lp);
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (i != pageCount - 1) {
				view.setImageResource(resources[i]);
			}
			pages[i] = view;
		}

		setAdapter(adapter);// 必须加
		this.setOnPageChangeListener(pageChangeListener);
		addOnPageChangeListener(new GuideViewPageListener(this));
	}

	/**
	 * 适配器
	 */
	private class ResourcePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages == null ? 0 : pages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = pages[position];
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pages[position]);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes ViewPager treat every page as gone after a data-set change and
			// request it again from instantiateItem.
			return POSITION_NONE;
		}
	}

	private class PageChangeHandler implements
			ViewPager.OnPageChangeListener {

		private GuideView guideView;
		private AlphaAnimation fadeIn;
		private AlphaAnimation fadeOut;

		private PageChangeHandler(GuideView guideView) {
			this.guideView = guideView;
			fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setDuration(750);
			fadeOut = new AlphaAnimation(1, 0);
			fadeOut.setDuration(750);
		}

		@Override
		public void onPageSelected(int position) {
			// Reaching the blank page is left to GuideViewPageListener, which hides the guide once
			// the scroll settles there; the host activity stays.
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// Example with 3 images, so pageCount is 4: scrolling from position 2 fades in the
			// blank page 3, and scrolling from position 0 or 1 fades out page 1 or 2. Position
			// pageCount - 1 matches neither test, so pages[position + 1] stays in range.
			if (position == guideView.pageCount - 2) {
				guideView.pages[position + 1].startAnimation(fadeIn);
			}
			if (position < guideView.pageCount - 2) {
				guideView.pages[position + 1].startAnimation(fadeOut);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}

}
