/*
 * Closes the lock record screen when the back view is clicked, and does nothing else.
 */
package com.oblator.module.tuya;

import android.view.View;

final class LockRecordBackClickListener implements View.OnClickListener {

    private final LockRecordActivity activity;

    LockRecordBackClickListener(LockRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
