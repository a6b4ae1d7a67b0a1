/*
 * Handles back on the cover chooser: only a click on the activity's backButton acts, and a click
 * from any other view this listener is attached to is ignored.
 */
package com.belbenex.travel;

import android.view.View;

final class CoverBackClickListener implements View.OnClickListener {
    
    final ChooseTravelCoverActivity activity;
    
    CoverBackClickListener(ChooseTravelCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (v == activity.backButton) {
            activity.onBackPressed();
        }
    }
}
