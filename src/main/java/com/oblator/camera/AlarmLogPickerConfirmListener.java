package com.oblator.camera;

import android.view.View;

/**
 * The date picker's confirm button: the picked day becomes the filter and its first page loads.
 */
final class AlarmLogPickerConfirmListener implements View.OnClickListener {
    private final CameraAlarmLogActivity activity;

    AlarmLogPickerConfirmListener(CameraAlarmLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.confirmPicker();
    }
}
