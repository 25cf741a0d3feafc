/*
 * Passes clicks on the remove view to the scene editor's onRemoveClicked.
 */
package com.oblator.module.tuya;

import android.view.View;

final class RGBSceneEditRemoveClickListener implements View.OnClickListener {

    private final RGBSceneEditActivity activity;

    RGBSceneEditRemoveClickListener(RGBSceneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onRemoveClicked();
    }
}
