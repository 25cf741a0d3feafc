/*
 * Opens the RGB light settings through the activity's openSettings when the settings view is
 * clicked.
 */
package com.oblator.module.tuya;

import android.view.View;

final class RGBLightSettingsClickListener implements View.OnClickListener {

    private final RGBLightActivity activity;

    RGBLightSettingsClickListener(RGBLightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openSettings();
    }
}
