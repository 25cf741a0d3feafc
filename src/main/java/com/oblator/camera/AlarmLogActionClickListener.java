package com.oblator.camera;

import android.view.View;

/**
 * The date picker's cancel button: closes the picker and keeps the filter.
 */
final class AlarmLogActionClickListener implements View.OnClickListener {
    private final CameraAlarmLogActivity activity;

    AlarmLogActionClickListener(CameraAlarmLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.cancelPicker();
    }
}
