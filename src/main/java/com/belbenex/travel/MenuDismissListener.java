/*
 * Closes the home screen's pop-up menu when the home button's tag marks it open, clearing the tag
 * so the next home tap shows the menu again.
 */
package com.belbenex.travel;

import com.belbenex.travel.view.Callback;

final class MenuDismissListener implements Callback {
    final IndexActivity activity;

    MenuDismissListener(IndexActivity owner) {
        activity = owner;
    }

    @Override
    public final void run() {
        if (activity.homeButton.getTag() != null) {
            activity.homeButton.setTag(null);
            activity.hideMenu();
        }
    }
}
