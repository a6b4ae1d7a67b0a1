/*
 * Switches the pager to the page index stored as each tab view's tag; the tag's text must parse as
 * an integer.
 */
package com.belbenex.travel.view;

import android.view.View;

/**
 * 选项卡点击事件监听器。
 *
 */
final class TabClickListener implements View.OnClickListener{
	final MViewPagerTab tab;
	TabClickListener(MViewPagerTab tab){
		this.tab = tab;
	}
	
	@Override
	public final void onClick(View v) {
		tab.pager.setCurrentItem(Integer.valueOf(v.getTag().toString()));
	}

}
