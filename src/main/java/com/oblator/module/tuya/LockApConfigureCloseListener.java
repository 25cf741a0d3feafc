/*
 * Click handler that closes the access-point configuration screen by finishing the activity it was
 * built with.
 */
package com.oblator.module.tuya;

import android.view.View;

final class LockApConfigureCloseListener implements View.OnClickListener {
    private final LockApConfigure activity;

    LockApConfigureCloseListener(LockApConfigure activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
