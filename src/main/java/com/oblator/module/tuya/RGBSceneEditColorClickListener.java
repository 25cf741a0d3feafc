package com.oblator.module.tuya;

import android.view.View;

/**
 * Click handler that forwards to submitScene on the scene editor.
 */
final class RGBSceneEditColorClickListener implements View.OnClickListener {

    private final RGBSceneEditActivity activity;

    RGBSceneEditColorClickListener(RGBSceneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitScene();
    }
}
