/*
 * Click listener that calls ShareQueryUser.confirmPower on every click, ignoring which view was
 * clicked.
 */
package com.oblator.module.common;

import android.view.View;

final class ShareQueryUserConfirmClickListener implements View.OnClickListener {
    ShareQueryUserConfirmClickListener(ShareQueryUser shareQueryUser) {
        this.activity = shareQueryUser;
    }

    @Override
    public final void onClick(View view) {
        activity.confirmPower();
    }

    private final ShareQueryUser activity;
}
