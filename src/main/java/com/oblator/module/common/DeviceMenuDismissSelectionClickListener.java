package com.oblator.module.common;

import android.view.View;

/**
 * Delegates to dismissSelection; the clicked view argument is not forwarded to the activity.
 */
final class DeviceMenuDismissSelectionClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.dismissSelection();
    }

    DeviceMenuDismissSelectionClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
