/*
 * Switches the scene editor to color mode through selectColorMode when the color mode view is
 * clicked.
 */
package com.oblator.module.tuya;

import android.view.View;

final class RGBSceneEditColorModeClickListener implements View.OnClickListener {

    private final RGBSceneEditActivity activity;

    RGBSceneEditColorModeClickListener(RGBSceneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectColorMode();
    }
}
