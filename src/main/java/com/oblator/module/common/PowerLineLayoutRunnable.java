/*
 * Sets the left margin of the activity's powerLine view to half the current width of
 * devicePowerText, reaching both views through the layout listener's activity.
 */
package com.oblator.module.common;

import android.widget.RelativeLayout;

import com.oblator.utils.DeviceUtils;

final class PowerLineLayoutRunnable implements Runnable {
    private final DeviceMenuNewActivityLayoutListener listener;

    PowerLineLayoutRunnable(DeviceMenuNewActivityLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        DeviceMenuNewActivityLayoutListener listener = this.listener;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listener.activity.powerLine.getLayoutParams();
        // The width is read when this runs, so a 240 px text gives a 120 px margin, and integer
        // division drops odd remainders, so 241 also gives 120.
        layoutParams.leftMargin = listener.activity.devicePowerText.getWidth() / 2;
        listener.activity.powerLine.setLayoutParams(layoutParams);
        new StringBuilder("onGlobalLayout:").append(layoutParams.leftMargin);
        DeviceUtils.init();
    }
}
