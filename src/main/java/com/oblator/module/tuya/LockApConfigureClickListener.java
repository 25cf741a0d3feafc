/*
 * Click handler that starts the access-point search by calling the activity's startApSearch; it
 * does not use the clicked view.
 */
package com.oblator.module.tuya;

import android.view.View;

final class LockApConfigureClickListener implements View.OnClickListener {
    private final LockApConfigure activity;

    LockApConfigureClickListener(LockApConfigure activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.startApSearch();
    }
}
