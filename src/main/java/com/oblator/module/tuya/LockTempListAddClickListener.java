/*
 * Opens the screen for adding a temporary password when the add view in the list is clicked.
 */
package com.oblator.module.tuya;

import android.view.View;

final class LockTempListAddClickListener implements View.OnClickListener {

    private final LockTempListActivity activity;

    LockTempListAddClickListener(LockTempListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openAddTempPassword();
    }
}
