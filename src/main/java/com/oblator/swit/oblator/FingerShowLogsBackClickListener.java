/*
 * Click handler that closes its FingerShowLogsActivity by calling finish, whatever view was
 * clicked.
 */
package com.oblator.swit.oblator;

import android.view.View;

final class FingerShowLogsBackClickListener implements View.OnClickListener {

    private final FingerShowLogsActivity activity;

    @Override
    public final void onClick(View view) {
        activity.finish();
    }

    FingerShowLogsBackClickListener(FingerShowLogsActivity activity) {
        this.activity = activity;
    }
}
