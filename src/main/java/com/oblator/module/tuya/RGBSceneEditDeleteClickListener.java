package com.oblator.module.tuya;

import android.view.View;

/**
 * Click handler that forwards to selectWhiteMode on the scene editor screen.
 */
final class RGBSceneEditDeleteClickListener implements View.OnClickListener {

    private final RGBSceneEditActivity activity;

    RGBSceneEditDeleteClickListener(RGBSceneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectWhiteMode();
    }
}
