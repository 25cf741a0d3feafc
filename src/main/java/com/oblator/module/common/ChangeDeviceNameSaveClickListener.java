package com.oblator.module.common;

import android.view.View;

/**
 * save button handler; the device kind is fixed at creation and passed to saveName
 */
final class ChangeDeviceNameSaveClickListener
implements View.OnClickListener {
    private final ChangeDeviceNameActivity activity;
    private final int kind;

    ChangeDeviceNameSaveClickListener(ChangeDeviceNameActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        this.activity.saveName(this.kind);
    }
}
