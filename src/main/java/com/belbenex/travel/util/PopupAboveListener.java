/*
 * Places a popup centered above an anchor view once its content has a measured size. It listens
 * for global layout on the content view, and on the first pass with a non-zero width and height it
 * dismisses the popup, shows it again at the computed window position and makes the content
 * visible.
 */
package com.belbenex.travel.util;

import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

/**
 * 完成popup显示在控件上方并居中
 */
public final class PopupAboveListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View contentView;

    private final PopupWindow popupWindow;

    private final View anchorView;

    /**
     * Cleared after the first placement, so later layout passes are ignored.
     */
    boolean needsPosition;


    public PopupAboveListener(View contentView, PopupWindow popupWindow, View anchorView) {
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
            // Example: anchor at (100, 500), width 80, content 200x120 gives x = 40 and y = 380,
            // just above the anchor.
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY,
                    location[0]+anchorView.getWidth()/2-contentView.getWidth()/2,
                    location[1]-contentView.getHeight());
            contentView.setVisibility(View.VISIBLE);
        }

    }

}
