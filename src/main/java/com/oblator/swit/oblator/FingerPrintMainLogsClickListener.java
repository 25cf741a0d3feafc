/*
 * Click handler that ignores which view was clicked and calls openFingerLogs on the
 * FingerPrintMainActivity it was built with.
 */
package com.oblator.swit.oblator;

import android.view.View;

final class FingerPrintMainLogsClickListener implements View.OnClickListener {

    private final FingerPrintMainActivity activity;

    FingerPrintMainLogsClickListener(FingerPrintMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.openFingerLogs();
    }
}
