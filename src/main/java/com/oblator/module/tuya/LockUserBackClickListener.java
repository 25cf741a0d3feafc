/*
 * Closes the lock user screen when the back view is clicked, and does nothing else.
 */
package com.oblator.module.tuya;

import android.view.View;

final class LockUserBackClickListener implements View.OnClickListener {

    private final LockUserActivity activity;

    LockUserBackClickListener(LockUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
