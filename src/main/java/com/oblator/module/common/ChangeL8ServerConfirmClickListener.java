package com.oblator.module.common;

import android.view.View;

/**
 * Forwards to submitServerConfig; the clicked view argument is ignored by this listener.
 */
final class ChangeL8ServerConfirmClickListener implements View.OnClickListener {
    private final ChangeL8ServerActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.submitServerConfig();
    }

    ChangeL8ServerConfirmClickListener(ChangeL8ServerActivity instance) {
        this.activity = instance;
    }
}
