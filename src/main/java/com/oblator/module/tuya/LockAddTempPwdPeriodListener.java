package com.oblator.module.tuya;

import android.view.View;

/**
 * Routes a click to the activity's period picker; the clicked view is unused.
 */
final class LockAddTempPwdPeriodListener implements View.OnClickListener {
    private final LockAddTempPwdActivity activity;

    LockAddTempPwdPeriodListener(LockAddTempPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.pickPeriod();
    }
}
