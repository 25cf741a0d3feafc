/*
 * Click handler that forwards a tap to the activity's saveTempPwd, which does the saving; it does
 * not use the clicked view.
 */
package com.oblator.module.tuya;

import android.view.View;

final class LockAddTempPwdSaveListener implements View.OnClickListener {
    private final LockAddTempPwdActivity activity;

    LockAddTempPwdSaveListener(LockAddTempPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.saveTempPwd();
    }
}
