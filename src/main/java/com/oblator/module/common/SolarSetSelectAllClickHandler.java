/*
 * Click listener that ignores the clicked view and calls toggleSelectAll on the held activity each
 * time it fires.
 */
package com.oblator.module.common;

import android.view.View;

final class SolarSetSelectAllClickHandler implements View.OnClickListener {
    private final SolarManagerSetActivity activity;

    SolarSetSelectAllClickHandler(SolarManagerSetActivity tab) {
        activity = tab;
    }

    @Override
    public final void onClick(View v) {
        activity.toggleSelectAll();
    }
}
