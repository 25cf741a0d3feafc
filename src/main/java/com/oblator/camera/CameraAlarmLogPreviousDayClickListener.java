/*
 * Click handler that forwards a tap to its CameraAlarmLogActivity's decreaseDay, ignoring which
 * view was tapped.
 */
package com.oblator.camera;

import android.view.View;

final class CameraAlarmLogPreviousDayClickListener implements View.OnClickListener {
    private final CameraAlarmLogActivity activity;
    
    CameraAlarmLogPreviousDayClickListener(CameraAlarmLogActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.decreaseDay();
    }
}
