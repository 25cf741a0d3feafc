package com.oblator.module.tuya;

import android.view.View;

/**
 * Click handler that forwards to openAddUser on the lock user screen.
 */
final class LockUserRetryClickListener implements View.OnClickListener {

    private final LockUserActivity activity;

    LockUserRetryClickListener(LockUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openAddUser();
    }
}
