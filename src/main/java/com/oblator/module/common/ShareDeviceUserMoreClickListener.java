/*
 * Click listener that calls ShareDeviceUserActivity.openMoreUsers on every click, ignoring which
 * view was clicked.
 */
package com.oblator.module.common;

import android.view.View;

final class ShareDeviceUserMoreClickListener implements View.OnClickListener {
    ShareDeviceUserMoreClickListener(ShareDeviceUserActivity shareDeviceUserActivity) {
        this.activity = shareDeviceUserActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.openMoreUsers();
    }

    private final ShareDeviceUserActivity activity;
}
