/*
 * Dispatches the record button's up motion event through the chat activity; AmplitudeThread posts
 * it to the UI thread when recording hits the time limit.
 */
package com.belbenex.travel;

final class TouchUpRunnable implements Runnable {
    final AmplitudeThread recordThread;

    TouchUpRunnable(AmplitudeThread amplitudeThread) {
        this.recordThread = amplitudeThread;
    }

    @Override
    public final void run() {
        this.recordThread.activity.dispatchTouchEvent(this.recordThread.activity.recordButton.getUpMotionEvent());
    }
}
