/*
 * Sets the face grid to GONE only when an animation ends, so the grid stays visible while the
 * animation plays.
 */
package com.belbenex.travel;

import android.view.View;
import android.view.animation.Animation;

final class HideOnAnimationEndListener implements Animation.AnimationListener {
    
    final CommentPublishActivity activity;
    
    HideOnAnimationEndListener(CommentPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        activity.faceGrid.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    
    }
}
