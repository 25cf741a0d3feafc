package com.oblator.module.tuya;

import android.view.View;

/**
 * Click handler that forwards to listenRemoteUnlock on the remote-open activity.
 */
final class LockRemoteOpenLockClickListener implements View.OnClickListener {

    private final LockRemoteOpenActivity activity;

    LockRemoteOpenLockClickListener(LockRemoteOpenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.listenRemoteUnlock();
    }
}
