/*
 * Click handler that forwards a tap to its CameraAlarmLogActivity's showDatePicker, ignoring which
 * view was tapped.
 */
package com.oblator.camera;

import android.view.View;

final class CameraAlarmLogDateClickListener implements View.OnClickListener {
    private final CameraAlarmLogActivity activity;
    
    CameraAlarmLogDateClickListener(CameraAlarmLogActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.showDatePicker();
    }
}
