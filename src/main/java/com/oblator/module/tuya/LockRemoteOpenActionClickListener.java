package com.oblator.module.tuya;

import android.view.View;

/**
 * Click handler that forwards to startAction on the remote-open activity.
 */
final class LockRemoteOpenActionClickListener implements View.OnClickListener {

    private final LockRemoteOpenActivity activity;

    LockRemoteOpenActionClickListener(LockRemoteOpenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startAction();
    }
}
