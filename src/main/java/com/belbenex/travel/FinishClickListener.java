/*
 * Closes the about-me screen on click by finishing the activity passed to the constructor.
 */
package com.belbenex.travel;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final AboutMeActivity activity;

    FinishClickListener(AboutMeActivity aboutMeActivity) {
        this.activity = aboutMeActivity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
