/*
 * Pages through the detail screen's prebuilt views in activity.pageViews. The first time a page is
 * attached, it gets the shared item-click listener and image loader, and, if its list has no
 * adapter yet, a DiaryCommentAdapter for diaryList at the same index, whose comments are then
 * loaded. diaryList must have an entry for each page index.
 */
package com.belbenex.travel;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.belbenex.travel.bean.DiaryBean;
import com.belbenex.travel.view.PullRefreshListView;

//ViewPager的Adapter
final class DiaryPagerAdapter extends PagerAdapter {

	DiaryPagerAdapter(DiaryContentActivity activity) {
		this.activity = activity;
	}
	
	final DiaryContentActivity activity;
	
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public int getCount() {
		return activity.pageViews.size();
	}

	public int getItemPosition(Object object) {
		// Every page counts as changed, so a data-set change destroys and re-adds all pages; the
		// adapter left on each list means their comments are not loaded again.
		return POSITION_NONE;
	}

	public Object instantiateItem(ViewGroup container, int position) {

		View page = (View) activity.pageViews.get(position); // 某一页

		// A page that still has a parent is returned as it is and not added a second time.
		if (page.getParent() == null) {

			container.addView(page);

			PullRefreshListView listView = (PullRefreshListView) page.findViewById(R.id.lv);
			DiaryCommentAdapter commentAdapter = (DiaryCommentAdapter) listView.getAdapter();
			listView.setOnItemClickListener(activity.itemClickListener);
			
			listView.setImageLoader(activity.imageLoader);
			
			// 如果该页没有就创建adapter并加载评论
			if (commentAdapter == null) {

				// Only the first attach of a page creates an adapter and starts loading comments.
				commentAdapter = new DiaryCommentAdapter(activity);
				commentAdapter.diary = (DiaryBean) activity.diaryList.get(position);
				listView.setAdapter(commentAdapter);

				// 加载评论
				activity.loadComments(commentAdapter);
			}

		}

		return page;
	}

	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
