package com.oblator.module.common;

import android.view.View;

/**
 * Click listener that starts a status query; the clicked view is ignored.
 */
final class SolarSetQueryClickHandler implements View.OnClickListener {
    private final SolarManagerSetActivity activity;

    SolarSetQueryClickHandler(SolarManagerSetActivity tab) {
        activity = tab;
    }

    @Override
    public final void onClick(View view) {
        activity.queryStatus();
    }
}
