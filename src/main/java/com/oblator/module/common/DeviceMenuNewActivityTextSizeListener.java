/*
 * Fits six info text views to one size after layout. It lowers infoText4's text size one step at a
 * time until "100%" measures narrower than the view, then gives the other five the same size if it
 * changed. The listener unregisters itself so this runs on one layout pass.
 */
package com.oblator.module.common;

import android.view.ViewTreeObserver;

final class DeviceMenuNewActivityTextSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final DeviceMenuNewActivity activity;

    DeviceMenuNewActivityTextSizeListener(DeviceMenuNewActivity deviceMenuNewActivity) {
        super();
        activity = deviceMenuNewActivity;
    }

    @Override
    public final void onGlobalLayout() {
        int i = (int) this.activity.infoText4.getTextSize();
        // j counts down from the starting size; a size of 40 that first fits at 37 takes three
        // steps.
        int j = i;
        // Shrink the text until "100%" fits the view width
        while (this.activity.infoText4.getPaint().measureText("100%") >= ((float) this.activity.infoText4.getWidth())) {
            --j;
            this.activity.infoText4.setTextSize(((float) j));
        }

        // The size is copied only when a shrink happened; otherwise the other five keep their own
        // sizes.
        if (j != i) {
            this.activity.infoText5.setTextSize(((float) j));
            this.activity.infoText6.setTextSize(((float) j));
            this.activity.infoText1.setTextSize(((float) j));
            this.activity.infoText2.setTextSize(((float) j));
            this.activity.infoText3.setTextSize(((float) j));
        }

        this.activity.infoText4.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
