package com.oblator.module.tuya;

import android.view.View;

/**
 * Click handler that forwards to refreshColor on the scene editor.
 */
final class RGBSceneEditRetryClickListener implements View.OnClickListener {

    private final RGBSceneEditActivity activity;

    RGBSceneEditRetryClickListener(RGBSceneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.refreshColor();
    }
}
