package com.belbenex.travel.view;

/**
 * 控件加载状态变化监听器。
 *
 */
public interface RefreshStateListener {
	/**
	 * 控件加载状态变化时执行事件。
	 * @param header true时为头部刷新，false时为脚部加载。
	 */
	void onRefreshStateChanged(boolean header);
}
