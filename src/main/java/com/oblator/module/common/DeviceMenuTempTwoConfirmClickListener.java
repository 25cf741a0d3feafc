package com.oblator.module.common;

import android.view.View;

/**
 * Confirm handler for temp dialog two; temp dialogs three and four have separate listeners.
 */
final class DeviceMenuTempTwoConfirmClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.onTempDialogTwoConfirmed();
    }

    DeviceMenuTempTwoConfirmClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
