package com.oblator.module.common;

import android.view.View;

/**
 * Despite the name, it reacts to an ordinary click, not a long press.
 */
final class DeviceMenuKeyLongPressClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.onKeyLongPressSelect();
    }

    DeviceMenuKeyLongPressClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
