package com.oblator.module.tuya;

import android.view.View;

/**
 * Click handler that only calls showTypeDialog on the record activity.
 */
final class LockRecordRetryClickListener implements View.OnClickListener {

    private final LockRecordActivity activity;

    LockRecordRetryClickListener(LockRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showTypeDialog();
    }
}
