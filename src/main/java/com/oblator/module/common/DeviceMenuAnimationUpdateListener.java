package com.oblator.module.common;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Calls the device screen's applyAnimatedAlpha; the clicked view or emitted value is not forwarded.
 */
final class DeviceMenuAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final DeviceMenuNewActivity activity;
    private final View view;

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator animation) {
        // static helper on the activity; the activity reference itself is not needed here
        DeviceMenuNewActivity.applyAnimatedAlpha(this.view, animation);
    }

    DeviceMenuAnimationUpdateListener(DeviceMenuNewActivity instance, View bar) {
        this.activity = instance;
        this.view = bar;
    }
}
