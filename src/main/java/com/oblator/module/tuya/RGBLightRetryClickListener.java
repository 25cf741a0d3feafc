package com.oblator.module.tuya;

import android.view.View;

/**
 * Click handler that forwards to openSettings on the light activity.
 */
final class RGBLightRetryClickListener implements View.OnClickListener {

    private final RGBLightActivity activity;

    RGBLightRetryClickListener(RGBLightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openSettings();
    }
}
