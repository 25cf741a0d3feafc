package com.oblator.module.common;

import android.view.View;

/**
 * Finishes the activity directly; submitServerConfig is never called on this path.
 */
final class ChangeL8ServerFinishClickListener implements View.OnClickListener {
    private final ChangeL8ServerActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.finish();
    }

    ChangeL8ServerFinishClickListener(ChangeL8ServerActivity instance) {
        this.activity = instance;
    }
}
