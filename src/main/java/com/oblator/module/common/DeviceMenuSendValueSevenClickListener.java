package com.oblator.module.common;

import android.view.View;

/**
 * Calls the device screen's sendValueSeven; the clicked view or emitted value is not forwarded.
 */
final class DeviceMenuSendValueSevenClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.sendValueSeven();
    }

    DeviceMenuSendValueSevenClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
