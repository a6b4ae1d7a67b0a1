package com.belbenex.travel.view;

/**
 * 列表顶部菜单的手势监听器。
 *
 */
public interface RollTopMenuListener {
	/**
	 * Invoked when the list is pulled down past 24dp at its top; onMove on other moves.
	 */
	void onPullDown();
	
	void onMove();
}
