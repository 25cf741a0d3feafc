package com.oblator.module.tuya;

import android.view.View;

/**
 * Routes a click to the activity's name dialog; the clicked view is unused.
 */
final class LockAddTempPwdNameListener implements View.OnClickListener {
    private final LockAddTempPwdActivity activity;

    LockAddTempPwdNameListener(LockAddTempPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.editName();
    }
}
