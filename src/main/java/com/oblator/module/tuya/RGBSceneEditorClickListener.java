package com.oblator.module.tuya;

import android.view.View;

/**
 * Click handler that forwards to openSceneEditor on the scene fragment.
 */
final class RGBSceneEditorClickListener implements View.OnClickListener {

    private final RGBSceneFragment fragment;

    RGBSceneEditorClickListener(RGBSceneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openSceneEditor();
    }
}
