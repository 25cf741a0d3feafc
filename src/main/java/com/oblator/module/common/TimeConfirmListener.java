package com.oblator.module.common;

import android.view.View;

/**
 * "OK" of the solar value picker: applies the kept value to the field of this picker type.
 */
final class TimeConfirmListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;
    private final int type;
    private final boolean floatMode;

    TimeConfirmListener(DeviceMenuNewActivity activity, int type, boolean floatMode) {
        this.activity = activity;
        this.type = type;
        this.floatMode = floatMode;
    }

    @Override
    public void onClick(View v) {
        activity.applyDialogValue(type, floatMode);
    }
}
