package com.oblator.module.tuya;

import android.view.View;

/**
 * Routes a click to the activity's date picker; the clicked view is unused.
 */
final class LockAddTempPwdDateListener implements View.OnClickListener {
    private final LockAddTempPwdActivity activity;

    LockAddTempPwdDateListener(LockAddTempPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.pickDate();
    }
}
