/*
 * Opens the screen for adding a lock user when the add view is clicked.
 */
package com.oblator.module.tuya;

import android.view.View;

final class LockUserAddClickListener implements View.OnClickListener {

    private final LockUserActivity activity;

    LockUserAddClickListener(LockUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openAddUser();
    }
}
