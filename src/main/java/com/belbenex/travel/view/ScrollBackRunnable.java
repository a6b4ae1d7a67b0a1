/*
 * Animates the view's scroll from its current vertical offset back to 0 over animDuration, then
 * copies hintState into refreshState.
 */
package com.belbenex.travel.view;

/**
 * 回弹线程刷新器。
 *
 */
final class ScrollBackRunnable implements Runnable {
	final PullRefreshBaseView view;

	ScrollBackRunnable(PullRefreshBaseView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		int scrollY = view.getScrollY();// 获取初始偏移量
		// dy is -scrollY, so the scroll ends at 0; from 120 it moves by -120.
		view.scroller.startScroll(0, scrollY, 0, -scrollY, view.animDuration);// 初始化回滚动画
		view.invalidate();// 绘图界面
		view.refreshState = view.hintState;// 更新刷新状态
	}
}
