package com.oblator.module.common;

import android.view.View;

/**
 * Calls the device screen's moveToMinPosition; the clicked view or emitted value is not forwarded.
 */
final class DeviceMenuMoveToMinPositionClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.moveToMinPosition();
    }

    DeviceMenuMoveToMinPositionClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
