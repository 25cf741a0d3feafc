/*
 * Switches the scene editor to white mode through selectWhiteMode when the white mode view is
 * clicked.
 */
package com.oblator.module.tuya;

import android.view.View;

final class RGBSceneEditWhiteModeClickListener implements View.OnClickListener {

    private final RGBSceneEditActivity activity;

    RGBSceneEditWhiteModeClickListener(RGBSceneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectWhiteMode();
    }
}
