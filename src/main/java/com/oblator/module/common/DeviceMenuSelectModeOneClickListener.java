package com.oblator.module.common;

import android.view.View;

/**
 * Calls the unsuffixed selectModeOneLower; the third variant has its own listener class.
 */
final class DeviceMenuSelectModeOneClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.selectModeOneLower();
    }

    DeviceMenuSelectModeOneClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
