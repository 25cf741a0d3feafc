package com.oblator.module.tuya;

import android.view.View;

/**
 * Click handler that forwards to fourthAction on the remote-open activity.
 */
final class LockRemoteOpenFourthClickListener implements View.OnClickListener {

    private final LockRemoteOpenActivity activity;

    LockRemoteOpenFourthClickListener(LockRemoteOpenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.fourthAction();
    }
}
