/*
 * Click listener that opens the menu center of RGBDeviceActivity on every click, ignoring which
 * view fired.
 */
package com.oblator.module.common;

import android.view.View;

final class RGBDeviceMenuClickListener implements View.OnClickListener {
    RGBDeviceMenuClickListener(RGBDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.openMenuCenter();
    }

    private final RGBDeviceActivity activity;
}
