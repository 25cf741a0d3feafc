/*
 * Closes the RGB scene editor when the back view is clicked, and does nothing else.
 */
package com.oblator.module.tuya;

import android.view.View;

final class RGBSceneEditBackClickListener implements View.OnClickListener {

    private final RGBSceneEditActivity activity;

    RGBSceneEditBackClickListener(RGBSceneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
