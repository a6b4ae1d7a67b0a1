/*
 * Removes the shared toast view from its window if it is still attached, then clears
 * ToastUtils.toastView so that the next show builds a new one.
 */
package com.belbenex.travel.view;

final class ToastDismissTask implements Runnable {
    @Override
    public final void run() {
        if (!(ToastUtils.toastView == null || ToastUtils.toastView.getParent() == null)) {
            ToastUtils.windowManager.removeView(ToastUtils.toastView);
            ToastUtils.toastView = null;
        }
        ToastUtils.toastView = null;
    }
}
