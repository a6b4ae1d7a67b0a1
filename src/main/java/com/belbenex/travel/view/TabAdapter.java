package com.belbenex.travel.view;

import android.view.View;

import java.util.ArrayList;

/**
 * 用于绑定各个选项卡中的视图组件。
 *
 */
public abstract class TabAdapter {

	/**
	 * 选项卡视图集合。
	 * @return 返回选项卡视图集合。
	 */
	public abstract ArrayList getItems();
	
	/**
	 * 绑定单个选项卡中的视图组件。
	 * @param view 将数据内容绑定到指定视图对象上。
	 * @param position 当前位置。
	 */
	public abstract void bindView(View view,int position);
}
