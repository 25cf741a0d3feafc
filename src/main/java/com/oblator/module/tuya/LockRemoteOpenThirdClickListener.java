package com.oblator.module.tuya;

import android.view.View;

/**
 * Click handler that forwards to thirdAction on the remote-open activity.
 */
final class LockRemoteOpenThirdClickListener implements View.OnClickListener {

    private final LockRemoteOpenActivity activity;

    LockRemoteOpenThirdClickListener(LockRemoteOpenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.thirdAction();
    }
}
