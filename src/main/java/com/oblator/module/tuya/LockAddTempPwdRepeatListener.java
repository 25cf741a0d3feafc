package com.oblator.module.tuya;

import android.view.View;

/**
 * Routes a click to the activity's repeat picker; the clicked view is unused.
 */
final class LockAddTempPwdRepeatListener implements View.OnClickListener {
    private final LockAddTempPwdActivity activity;

    LockAddTempPwdRepeatListener(LockAddTempPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.pickRepeat();
    }
}
