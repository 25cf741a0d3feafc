package com.oblator.camera;

import android.view.View;

/**
 * Any click moves the activity back one step through decreaseDay.
 */
final class CameraAlarmLogStartClickListener implements View.OnClickListener {
    private final CameraAlarmLogActivity activity;
    
    CameraAlarmLogStartClickListener(CameraAlarmLogActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.decreaseDay();
    }
}
