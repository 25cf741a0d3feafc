package com.oblator.module.tuya;

import android.view.View;

/**
 * Click handler that forwards to applySelectedScene on the scene fragment.
 */
final class RGBSceneAddClickListener implements View.OnClickListener {

    private final RGBSceneFragment fragment;

    RGBSceneAddClickListener(RGBSceneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.applySelectedScene();
    }
}
