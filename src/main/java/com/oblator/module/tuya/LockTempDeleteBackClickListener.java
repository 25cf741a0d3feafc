/*
 * Closes the temporary password delete screen when the back view is clicked, and does nothing
 * else.
 */
package com.oblator.module.tuya;

import android.view.View;

final class LockTempDeleteBackClickListener implements View.OnClickListener {

    private final LockTempDeleteActivity activity;

    LockTempDeleteBackClickListener(LockTempDeleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
