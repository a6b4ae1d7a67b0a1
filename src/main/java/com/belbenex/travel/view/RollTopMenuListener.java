package com.belbenex.travel.view;

/**
 * 用于在数据刷新与数据加载时执行。
 *
 */
public interface RollTopMenuListener {
	/**
	 * Invoked on data refresh; onLoadMore on loading additional data.
	 */
	void onRefresh();
	
	void onLoadMore();
}
