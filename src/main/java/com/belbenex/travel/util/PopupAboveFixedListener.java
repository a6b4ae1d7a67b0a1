/*
 * Places a popup centered above an anchor view once the popup's content has a measured size. As a
 * global layout listener on the content view, it reacts to the first pass that reports a non-zero
 * width and height: it dismisses the popup, shows it again at the computed window coordinates and
 * makes the content visible.
 */
package com.belbenex.travel.util;

import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

/**
 * 完成popup-fixed显示在控件上方
 */
final class PopupAboveFixedListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View contentView;

    private final PopupWindow popupWindow;

    private final View anchorView;

    /**
     * Cleared after the first placement so later layout passes do nothing while the listener stays
     * registered.
     */
    boolean needsPosition;


    PopupAboveFixedListener(View contentView, PopupWindow popupWindow, View anchorView) {
        this.contentView = contentView;
        this.popupWindow = popupWindow;
        this.anchorView = anchorView;
        needsPosition = true;
    }

    @Override
    public final void onGlobalLayout() {
        if(needsPosition && contentView.getWidth() != 0 && contentView.getHeight() != 0) {
            needsPosition = false;

            popupWindow.dismiss();
            int[] location = new int[2];
            anchorView.getLocationInWindow(location);
            // Example: anchor at (100, 500), width 80, content 200x120 gives x = 100+40-100 = 40
            // and y = 500-120 = 380, so the popup's bottom meets the anchor's top.
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY,
                    location[0]+anchorView.getWidth()/2-contentView.getWidth()/2,
                    location[1]-contentView.getHeight());
            contentView.setVisibility(View.VISIBLE);
        }

    }

}
