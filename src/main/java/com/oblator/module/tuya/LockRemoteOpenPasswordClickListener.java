package com.oblator.module.tuya;

import android.view.View;

/**
 * Click handler that forwards to fetchDynamicPassword on the remote-open activity.
 */
final class LockRemoteOpenPasswordClickListener implements View.OnClickListener {

    private final LockRemoteOpenActivity activity;

    LockRemoteOpenPasswordClickListener(LockRemoteOpenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.fetchDynamicPassword();
    }
}
