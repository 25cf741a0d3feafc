/*
 * Click handler that forwards a tap to its CameraAlarmLogActivity's increaseDay, ignoring which
 * view was tapped.
 */
package com.oblator.camera;

import android.view.View;

final class CameraAlarmLogNextDayClickListener implements View.OnClickListener {
    private final CameraAlarmLogActivity activity;
    
    CameraAlarmLogNextDayClickListener(CameraAlarmLogActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.increaseDay();
    }
}
