/*
 * Leaves the guide screen for login, finishing the guide activity so that pressing back does not
 * return to it.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;

final class GuideLoginListener implements View.OnClickListener {
    final GuideActivity activity;

    GuideLoginListener(GuideActivity owner) {
        activity = owner;
    }

    @Override
    public final void onClick(View button) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
    }
}
