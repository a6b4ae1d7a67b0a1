/*
 * Drives the home screen's bottom bar and pop-up menu. The home button's tag records whether the
 * menu is open (non-null means shown), and every other tap first closes an open menu. The record
 * tab opens publishing or login depending on the user, and the other tabs swap the fragment in the
 * content area. contentView remembers the last tab tapped, so tapping it again only closes the
 * menu.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;

final class IndexTabClickListener implements View.OnClickListener {
    final IndexActivity activity;

    IndexTabClickListener(IndexActivity owner) {
        activity = owner;
    }

    @Override
    public final void onClick(View v) {
        if (v == activity.homeButton) {
            // This toggles the menu: a null tag means the menu is hidden, so it is shown and the
            // tag is set to 0.
            if (activity.homeButton.getTag() == null) {
                activity.homeButton.setTag(0);
                activity.showMenu();
                return;
            }
            activity.homeButton.setTag(null);
            activity.hideMenu();
            return;
        } else if (v != activity.contentView) {
            if (activity.homeButton.getTag() != null) {
                activity.homeButton.setTag(null);
                activity.hideMenu();
            }
            // The record button starts an activity without changing contentView, so the current
            // tab stays marked as current.
            if (v == activity.recordButton) {
                if (activity.user != null) {
                    activity.startActivity(new Intent(activity.getApplicationContext(), DiaryPublishActivity.class));
                } else {
                    activity.startActivity(new Intent(activity.getApplicationContext(), LoginActivity.class));
                }
            } else {
                if (v == activity.liveButton) {
                    // The current fragment is passed as the one being replaced, and
                    // currentFragment is updated right after, so the next switch replaces the
                    // right one.
                    activity.switchFragment(activity.diaryListFragment, activity.currentFragment, R.id.fl_content);
                    activity.currentFragment = activity.diaryListFragment;
                }
                if (v == activity.travelButton) {
                    activity.switchFragment(activity.travelListFragment, activity.currentFragment, R.id.fl_content);
                    activity.currentFragment = activity.travelListFragment;
                }
                if (v == activity.personalButton) {
                    if (activity.user == null) {
                        activity.startActivity(new Intent(activity.getApplicationContext(), LoginActivity.class));
                        // Returning here skips the contentView update, so a guest who taps the
                        // personal tab keeps the previous tab as current.
                        return;
                    } else {
                        activity.switchFragment(activity.personalFragment, activity.currentFragment, R.id.fl_content);
                        activity.currentFragment = activity.personalFragment;
                    }
                }
                // Any other view reaching this point becomes contentView, including one that
                // matches no tab.
                activity.contentView = v;
            }
        } else if (activity.homeButton.getTag() != null) {
            activity.homeButton.setTag(null);
            activity.hideMenu();
        }
    }
}
