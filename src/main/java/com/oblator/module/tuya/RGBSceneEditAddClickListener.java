package com.oblator.module.tuya;

import android.view.View;

/**
 * Click handler that forwards to selectColorMode on the scene editor.
 */
final class RGBSceneEditAddClickListener implements View.OnClickListener {

    private final RGBSceneEditActivity activity;

    RGBSceneEditAddClickListener(RGBSceneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectColorMode();
    }
}
