package com.oblator.module.tuya;

import android.view.View;

/**
 * Click handler that forwards to addColor on the scene editor.
 */
final class RGBSceneEditAddColorClickListener implements View.OnClickListener {

    private final RGBSceneEditActivity activity;

    RGBSceneEditAddColorClickListener(RGBSceneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.addColor();
    }
}
