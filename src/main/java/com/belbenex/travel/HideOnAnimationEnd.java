/*
 * Hides the chat activity's face grid when an animation it listens to ends, using GONE so the grid
 * stops taking layout space; start and repeat events do nothing.
 */
package com.belbenex.travel;

import android.view.View;
import android.view.animation.Animation;

final class HideOnAnimationEnd implements Animation.AnimationListener {
    final ChatActivity activity;

    HideOnAnimationEnd(ChatActivity chatActivity) {
        this.activity = chatActivity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.activity.faceGrid.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
