/*
 * Click listener that closes the alarm log screen by finishing the activity it was built with,
 * whatever view was clicked.
 */
package com.oblator.camera;

import android.view.View;

final class AlarmLogCloseListener implements View.OnClickListener {

    private final CameraAlarmLogActivity activity;

    @Override
    public final void onClick(View view) {
        activity.finish();
    }

    AlarmLogCloseListener(CameraAlarmLogActivity activity) {
        this.activity = activity;
    }
}
