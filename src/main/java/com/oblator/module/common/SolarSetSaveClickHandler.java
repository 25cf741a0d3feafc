package com.oblator.module.common;

import android.view.View;

/**
 * Click listener of the save button that saves the selection; the clicked view is ignored.
 */
final class SolarSetSaveClickHandler implements View.OnClickListener {
    private final SolarManagerSetActivity activity;

    SolarSetSaveClickHandler(SolarManagerSetActivity tab) {
        activity = tab;
    }

    @Override
    public final void onClick(View view) {
        activity.saveSelection();
    }
}
