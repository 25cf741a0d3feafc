/*
 * Click listener that calls RGBDeviceActivity.finishWithData on every click, ignoring which view
 * was clicked.
 */
package com.oblator.module.common;

import android.view.View;

final class RGBDeviceFinishClickListener implements View.OnClickListener {
    RGBDeviceFinishClickListener(RGBDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finishWithData();
    }

    private final RGBDeviceActivity activity;
}
