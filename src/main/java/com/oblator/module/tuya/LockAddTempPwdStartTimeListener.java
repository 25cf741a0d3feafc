/*
 * Click handler that forwards a tap to the activity's pickStartTime; it mirrors the end-time
 * handler and ignores which view was clicked.
 */
package com.oblator.module.tuya;

import android.view.View;

final class LockAddTempPwdStartTimeListener implements View.OnClickListener {
    private final LockAddTempPwdActivity activity;

    LockAddTempPwdStartTimeListener(LockAddTempPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.pickStartTime();
    }
}
