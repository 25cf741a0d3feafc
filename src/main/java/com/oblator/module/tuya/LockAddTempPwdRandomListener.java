package com.oblator.module.tuya;

import android.view.View;

/**
 * Routes a click to the activity's random password; the clicked view is unused.
 */
final class LockAddTempPwdRandomListener implements View.OnClickListener {
    private final LockAddTempPwdActivity activity;

    LockAddTempPwdRandomListener(LockAddTempPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.fillRandomPassword();
    }
}
