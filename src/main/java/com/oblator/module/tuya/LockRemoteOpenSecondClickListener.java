package com.oblator.module.tuya;

import android.view.View;

/**
 * Click handler that forwards to secondAction on the remote-open activity.
 */
final class LockRemoteOpenSecondClickListener implements View.OnClickListener {

    private final LockRemoteOpenActivity activity;

    LockRemoteOpenSecondClickListener(LockRemoteOpenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.secondAction();
    }
}
