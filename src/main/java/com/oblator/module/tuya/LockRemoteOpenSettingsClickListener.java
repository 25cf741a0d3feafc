package com.oblator.module.tuya;

import android.view.View;

/**
 * Click handler that forwards to openSettings on the remote-open activity.
 */
final class LockRemoteOpenSettingsClickListener implements View.OnClickListener {

    private final LockRemoteOpenActivity activity;

    LockRemoteOpenSettingsClickListener(LockRemoteOpenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openSettings();
    }
}
