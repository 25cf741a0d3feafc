package com.oblator.module.common;

import android.view.View;

/**
 * Forwards to onCurtainTypeSelectionClicked; the clicked view is not passed to the activity.
 */
final class DeviceMenuCurtainTypeSelectClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.onCurtainTypeSelectionClicked();
    }

    DeviceMenuCurtainTypeSelectClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
