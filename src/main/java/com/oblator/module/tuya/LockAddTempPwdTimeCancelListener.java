package com.oblator.module.tuya;

import android.view.View;

/**
 * Routes a click to the time dialog's cancel; the clicked view is unused.
 */
final class LockAddTempPwdTimeCancelListener implements View.OnClickListener {
    private final LockAddTempPwdActivity activity;

    LockAddTempPwdTimeCancelListener(LockAddTempPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.cancelTime();
    }
}
