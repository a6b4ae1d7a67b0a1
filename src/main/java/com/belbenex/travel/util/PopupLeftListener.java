/*
 * Places a popup to the left of an anchor view, centered vertically, once its content has a
 * measured size. On the first global layout pass with a non-zero width and height it dismisses the
 * popup, shows it again at the computed window position and reveals the content.
 */
package com.belbenex.travel.util;

import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

/**
 * 完成popup显示在控件左侧并垂直居中
 */
public final class PopupLeftListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View contentView;

    private final PopupWindow popupWindow;

    private final View anchorView;

    /**
     * Cleared after the first placement, so later layout passes are ignored.
     */
    boolean needsPosition;


    public PopupLeftListener(View contentView, PopupWindow popupWindow, View anchorView) {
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
            // Example: anchor at (300, 400), height 60, content 200x120 gives x = 300-200 = 100
            // and y = 400+30-60 = 370.
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY,
                    location[0]-contentView.getWidth(),
                    location[1]+anchorView.getHeight()/2-contentView.getHeight()/2);
            contentView.setVisibility(View.VISIBLE);
        }

    }

}
