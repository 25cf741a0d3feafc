/*
 * Starts deletion of the temporary password when the delete view is clicked, by calling the
 * activity's deletePassword.
 */
package com.oblator.module.tuya;

import android.view.View;

final class LockTempDeleteClickListener implements View.OnClickListener {

    private final LockTempDeleteActivity activity;

    LockTempDeleteClickListener(LockTempDeleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.deletePassword();
    }
}
