package com.belbenex.travel;

import android.view.View;
import android.view.animation.Animation;

final class HideAnimationListener implements Animation.AnimationListener {

  HideAnimationListener(final MessagePrivateDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onAnimationEnd(final Animation animation) {
    // The emoji panel is hidden only when the animation ends, so it stays visible while the
    // animation plays.
    activity.faceGrid.setVisibility(View.GONE);
  }

  @Override
  public final void onAnimationRepeat(final Animation animation) {
  }

  @Override
  public final void onAnimationStart(final Animation animation) {
  }

  private final MessagePrivateDetailActivity activity;

}
