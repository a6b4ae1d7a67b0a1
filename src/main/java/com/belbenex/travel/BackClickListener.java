package com.belbenex.travel;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    
    final ChooseTravelCoverActivity activity;
    
    BackClickListener(ChooseTravelCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View paramView) {
        if (paramView == activity.backButton) {
            activity.onBackPressed();
        }
    }
}
