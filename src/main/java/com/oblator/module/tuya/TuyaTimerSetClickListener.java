/*
 * Holds the list position given at creation. Each click opens the time picker for that same
 * position, whichever view was clicked.
 */
package com.oblator.module.tuya;

import android.view.View;

final class TuyaTimerSetClickListener implements View.OnClickListener {

    private final TuyaTimerActivity activity;
    private final int position;

    TuyaTimerSetClickListener(TuyaTimerActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        activity.openTimePicker(position);
    }
}
