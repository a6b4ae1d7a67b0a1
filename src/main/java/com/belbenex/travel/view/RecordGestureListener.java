package com.belbenex.travel.view;

/**
 * 加载状态监听器接口。
 *
 */
public interface RecordGestureListener {
	/**
	 * 启动异步操作时执行。
	 */
	public void onStart();
	
	/**
	 * 设置加载状态。
	 * @param hasIndication 是否需要加载指示器。
	 */
	public void setLoading(boolean hasIndication);
	
	/**
	 * 结束加载状态。
	 */
	public void onEnd();
	
	/**
	 * 取消异步操作。
	 */
	public void onCancel();
}
