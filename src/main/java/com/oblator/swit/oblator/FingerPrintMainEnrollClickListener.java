package com.oblator.swit.oblator;

import android.view.View;

/**
 * Click handler that forwards any click to pickImage, ignoring the clicked view.
 */
final class FingerPrintMainEnrollClickListener implements View.OnClickListener {

    private final FingerPrintMainActivity activity;

    FingerPrintMainEnrollClickListener(FingerPrintMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.confirmExit();
    }
}
