package com.oblator.module.common;

import android.view.View;

/**
 * Confirm handler for temp dialog three; temp dialogs two and four have separate listeners.
 */
final class DeviceMenuTempThreeConfirmClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.onTempDialogThreeConfirmed();
    }

    DeviceMenuTempThreeConfirmClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
