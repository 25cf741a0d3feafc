package com.oblator.module.tuya;

import android.view.View;

/**
 * Click handler that forwards to goBack on the remote-open activity.
 */
final class LockRemoteOpenBackClickListener implements View.OnClickListener {

    private final LockRemoteOpenActivity activity;

    LockRemoteOpenBackClickListener(LockRemoteOpenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.goBack();
    }
}
