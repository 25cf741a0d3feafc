package com.oblator.module.tuya;

import android.view.View;

/**
 * Routes a click to the time dialog's OK; the clicked view is unused.
 */
final class LockAddTempPwdTimeOkListener implements View.OnClickListener {
    private final LockAddTempPwdActivity activity;

    LockAddTempPwdTimeOkListener(LockAddTempPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.confirmTime();
    }
}
