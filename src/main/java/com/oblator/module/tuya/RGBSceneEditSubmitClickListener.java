package com.oblator.module.tuya;

import android.view.View;

/**
 * Click handler that forwards to submitScene on the scene editor.
 */
final class RGBSceneEditSubmitClickListener implements View.OnClickListener {

    private final RGBSceneEditActivity activity;

    RGBSceneEditSubmitClickListener(RGBSceneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitScene();
    }
}
