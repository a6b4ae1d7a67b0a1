package com.belbenex.travel.view;

/**
 * 控件加载状态变化监听器。
 *
 */
public interface RefreshStateListener {
	/**
	 * 控件加载状态变化时执行事件。
	 * @param isOut 控件状态。
	 */
	void onRefreshStateChanged(boolean isOut);
}
