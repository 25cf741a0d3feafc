/*
 * Click listener that closes the ShareQueryUser activity by calling finish(), whatever view was
 * clicked.
 */
package com.oblator.module.common;

import android.view.View;

final class ShareQueryUserCloseListener implements View.OnClickListener {
    ShareQueryUserCloseListener(ShareQueryUser shareQueryUser) {
        this.activity = shareQueryUser;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }

    private final ShareQueryUser activity;
}
