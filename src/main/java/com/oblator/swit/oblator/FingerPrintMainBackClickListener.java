package com.oblator.swit.oblator;

import android.view.View;

/**
 * Back button handler that forwards any click to confirmExit, ignoring the clicked view.
 */
final class FingerPrintMainBackClickListener implements View.OnClickListener {

    private final FingerPrintMainActivity activity;

    FingerPrintMainBackClickListener(FingerPrintMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.confirmExit();
    }
}
