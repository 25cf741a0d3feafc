/*
 * Click listener that closes the ShareDeviceMoreUser activity by calling finish(), whatever view
 * was clicked.
 */
package com.oblator.module.common;

import android.view.View;

final class ShareDeviceMoreUserCloseListener implements View.OnClickListener {
    ShareDeviceMoreUserCloseListener(ShareDeviceMoreUser shareDeviceMoreUser) {
        this.activity = shareDeviceMoreUser;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }

    private final ShareDeviceMoreUser activity;
}
