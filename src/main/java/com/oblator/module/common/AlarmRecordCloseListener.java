/*
 * Click listener that finishes the alarm-record activity it was built with, whichever view was
 * clicked.
 */
package com.oblator.module.common;

import android.view.View;

final class AlarmRecordCloseListener implements View.OnClickListener{
    private final AlarmRecordActivity activity;

    AlarmRecordCloseListener(AlarmRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        this.activity.finish();
    }

}
