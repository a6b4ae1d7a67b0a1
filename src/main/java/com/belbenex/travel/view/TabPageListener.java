/*
 * Moves the tab indicator as the pager scrolls, with offset in pixels across all pages. It
 * interpolates between the current tab's edges and its neighbour's edges by the distance into the
 * page. It then sets the text colours and requests a redraw.
 */
package com.belbenex.travel.view;

import android.widget.TextView;

/**
 * 翻页监听器，实现与PageScrollCallback接口。
 *
 */
final class TabPageListener implements PageScrollCallback {
	final MViewPagerTab tab;
	TabPageListener(MViewPagerTab tab){
		this.tab = tab;
	}
	
	@Override
	public final void onScrolled(int page, float offset) {
		if(offset >= 0f && offset <= tab.screenWidth * tab.tabCount - tab.screenWidth){
			// An offset left of this page's start picks the previous page, otherwise the next; the
			// result is clamped to 0 through tabCount-1.
			int j = offset < page * tab.screenWidth ? page - 1 : page + 1,
			i = j < 0 ? 0 : (j >= tab.tabCount ? tab.tabCount - 1 : j);//处理视图转换过程中页码为-1或超过选项卡个数的情况。

			TextView textViewI = (TextView) tab.tabs.get(page),
			textViewJ = (TextView) tab.tabs.get(i);
			
			int l = textViewI.getLeft(),tabL = textViewJ.getLeft(),r = textViewI.getRight(),tabR = textViewJ.getRight();
			// Edge shift per scrolled pixel: with screenWidth 1000 and lefts 0 and 200 the gap is
			// 0.2, so a distance of 500 puts the indicator left at 100.
			float tabGapL = (float) (tabL - l) / tab.screenWidth,tabGapR = (float) (tabR - r) / tab.screenWidth;
			float distance = offset % tab.screenWidth;
			
			tab.indicatorLeft = (int) (l + tabGapL * distance);
			tab.indicatorRight = (int) (r + distance * tabGapR);
			// A distance of 0 means the pager rests exactly on a page boundary.
			if(distance == 0f)
				textViewI.setTextColor(tab.indicatorColor);
			else{
				textViewI.setTextColor(tab.selectedTextColor);
				textViewJ.setTextColor(tab.selectedTextColor);
			}
		}
		// The redraw is requested even when the offset is out of range.
		tab.postInvalidate();//提交视图重绘申请。
	}

}
