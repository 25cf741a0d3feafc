/*
 * Asks the timer activity to reload its timers through reloadTimers when the refresh view is
 * clicked.
 */
package com.oblator.module.tuya;

import android.view.View;

final class TuyaTimerRefreshClickListener implements View.OnClickListener {

    private final TuyaTimerActivity activity;

    TuyaTimerRefreshClickListener(TuyaTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.reloadTimers();
    }
}
