/*
 * Retries loading on the timer activity through retryLoad when the retry view is clicked.
 */
package com.oblator.module.tuya;

import android.view.View;

final class TuyaTimerRetryClickListener implements View.OnClickListener {

    private final TuyaTimerActivity activity;

    TuyaTimerRetryClickListener(TuyaTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.retryLoad();
    }
}
