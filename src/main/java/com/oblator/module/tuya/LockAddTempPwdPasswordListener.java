package com.oblator.module.tuya;

import android.view.View;

/**
 * Routes a click to the activity's password picker; the clicked view is unused.
 */
final class LockAddTempPwdPasswordListener implements View.OnClickListener {
    private final LockAddTempPwdActivity activity;

    LockAddTempPwdPasswordListener(LockAddTempPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.pickPassword();
    }
}
