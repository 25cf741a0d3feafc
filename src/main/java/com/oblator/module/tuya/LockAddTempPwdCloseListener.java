/*
 * Click handler that closes the temporary-password screen by finishing the activity it was built
 * with; it keeps no other state.
 */
package com.oblator.module.tuya;

import android.view.View;

final class LockAddTempPwdCloseListener implements View.OnClickListener {
    private final LockAddTempPwdActivity activity;

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }

    LockAddTempPwdCloseListener(LockAddTempPwdActivity activity) {
        this.activity = activity;
    }
}
