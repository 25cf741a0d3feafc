/*
 * Closes the timer screen when the back view is clicked, and does nothing else.
 */
package com.oblator.module.tuya;

import android.view.View;

final class TuyaTimerBackClickListener implements View.OnClickListener {

    private final TuyaTimerActivity activity;

    TuyaTimerBackClickListener(TuyaTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
