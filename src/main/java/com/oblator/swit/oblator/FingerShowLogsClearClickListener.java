/*
 * Click handler that calls showTimeDialog on its FingerShowLogsActivity for any click, without
 * using the clicked view.
 */
package com.oblator.swit.oblator;

import android.view.View;

final class FingerShowLogsClearClickListener implements View.OnClickListener {

    private final FingerShowLogsActivity activity;

    FingerShowLogsClearClickListener(FingerShowLogsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.showTimeDialog();
    }
}
