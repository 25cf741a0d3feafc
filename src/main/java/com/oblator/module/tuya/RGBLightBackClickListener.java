/*
 * Closes the RGB light screen when the back view is clicked, and does nothing else.
 */
package com.oblator.module.tuya;

import android.view.View;

final class RGBLightBackClickListener implements View.OnClickListener {

    private final RGBLightActivity activity;

    RGBLightBackClickListener(RGBLightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
