/*
 * Click handler that finishes the AccountManageActivity it was built with, closing that screen
 * when the bound view is tapped.
 */
package com.belbenex.travel;

import android.view.View;

final class CloseClickListener implements View.OnClickListener{
    final AccountManageActivity activity;

    CloseClickListener(AccountManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
