/*
 * Drives a CircleSlideView from an animator's frames, redrawing it on every update.
 */
package com.oblator.utils.views;

import android.animation.ValueAnimator;

import com.oblator.utils.DeviceUtils;

/**
 * Maps each animation frame to completeDegree, and stops both animators once it falls to the
 * threshold, when touch is enabled again.
 */
final class SlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final CircleSlideView owner;
    private final float threshold;
    private final ValueAnimator slideAnimator;
    private final ValueAnimator settleAnimator;

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        DeviceUtils.init();
        // The animated value must be a Float, scaled by 14 and rounded, so 0.5 gives a
        // completeDegree of 7.
        owner.completeDegree = Math.round(((Float) animator.getAnimatedValue()).floatValue() * 14);
        owner.invalidate();
        // Cancelling both animators stops any further updates, whichever of the two is running.
        if (owner.completeDegree <= threshold) {
            owner.touchEnabled = true;
            slideAnimator.cancel();
            settleAnimator.cancel();
        }

    }

    SlideUpdateListener(CircleSlideView owner, float threshold, ValueAnimator slideAnimator, ValueAnimator settleAnimator) {
        this.owner = owner;
        this.threshold = threshold;
        this.slideAnimator = slideAnimator;
        this.settleAnimator = settleAnimator;
    }
}
