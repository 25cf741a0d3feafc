/*
 * Opens the record type picker dialog when the type view is clicked.
 */
package com.oblator.module.tuya;

import android.view.View;

final class LockRecordTypeClickListener implements View.OnClickListener {

    private final LockRecordActivity activity;

    LockRecordTypeClickListener(LockRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showTypeDialog();
    }
}
