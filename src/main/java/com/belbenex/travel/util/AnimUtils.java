/*
 * Starts property animations on any object by property name (rotation, x and y, or alpha), each
 * with a decelerating interpolator. The target needs float setters for those names, as View has.
 * Every call starts at once and keeps no reference to its animator.
 */
package com.belbenex.travel.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.DecelerateInterpolator;

public final class AnimUtils {

    /**
     * 旋转动画效果
     */
    public static void rotate(Object object, float start, float end) {

        ObjectAnimator anim = ObjectAnimator.ofFloat(object, "rotation", start, end);
        anim.setInterpolator(new DecelerateInterpolator(1f));
        // Duration is fixed at 300 ms here, while translate and fade take theirs from the caller.
        anim.setDuration(300);
        anim.start();
    }

    /**
     * 视图移动动画效果
     */
    public static void translate(Object object, float startX, float endX, float startY, float endY, int duration) {

        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new DecelerateInterpolator(1f));
        set.setDuration(duration);

        ObjectAnimator animX = ObjectAnimator.ofFloat(object, "x", startX, endX);
        ObjectAnimator animY = ObjectAnimator.ofFloat(object, "y", startY, endY);

        // The set's duration and interpolator apply to both child animations, so x and y move in
        // step to absolute positions.
        set.playTogether(animX, animY);
        set.start();
    }

    public static void fade(Object object, float start, float end, int duration) {

        ObjectAnimator anim = ObjectAnimator.ofFloat(object, "alpha", start, end);
        anim.setInterpolator(new DecelerateInterpolator(1f));
        anim.setDuration(duration);
        anim.start();
    }

}
