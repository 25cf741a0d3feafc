/*
 * Click handler that forwards a tap to the activity's pickEndTime; it ignores the clicked view, so
 * any view may use it.
 */
package com.oblator.module.tuya;

import android.view.View;

final class LockAddTempPwdEndTimeListener implements View.OnClickListener {
    private final LockAddTempPwdActivity activity;

    LockAddTempPwdEndTimeListener(LockAddTempPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.pickEndTime();
    }
}
