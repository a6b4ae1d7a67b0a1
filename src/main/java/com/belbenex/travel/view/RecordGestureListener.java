package com.belbenex.travel.view;

/**
 * 录音按钮手势监听器接口。
 *
 */
public interface RecordGestureListener {
	/**
	 * Called when the button is pressed.
	 */
	public void onStart();
	
	/**
	 * Called when the button is released or the touch is cancelled.
	 * @param send true unless the finger was released out of range.
	 */
	public void onRelease(boolean send);
	
	/**
	 * Called while the finger is dragged out of range.
	 */
	public void onOutOfRange();
	
	/**
	 * Called on press and while a drag stays in range.
	 */
	public void onInRange();
}
