package com.oblator.camera;

import android.view.View;

/**
 * The date picker's cancel button: closes the picker and keeps the filter.
 */
final class AlarmLogPickerCancelListener implements View.OnClickListener {
    private final CameraAlarmLogActivity activity;

    AlarmLogPickerCancelListener(CameraAlarmLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.cancelPicker();
    }
}
