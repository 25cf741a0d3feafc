/*
 * Click handler that finishes the add-user activity it was built with, which closes that screen;
 * it does not use the clicked view.
 */
package com.oblator.module.tuya;

import android.view.View;

final class LockAddUserCloseListener implements View.OnClickListener {
    private final LockAddUserActivity activity;

    LockAddUserCloseListener(LockAddUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
