/*
 * Click listener that closes ShareDeviceUserActivity by calling finish(), whatever view was
 * clicked.
 */
package com.oblator.module.common;

import android.view.View;

final class ShareDeviceUserCloseListener implements View.OnClickListener {
    ShareDeviceUserCloseListener(ShareDeviceUserActivity shareDeviceUserActivity) {
        this.activity = shareDeviceUserActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }

    private final ShareDeviceUserActivity activity;
}
