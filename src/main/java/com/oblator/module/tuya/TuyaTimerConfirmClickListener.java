/*
 * Click handler that forwards a tap on the confirm button to the timer activity's confirm method.
 */
package com.oblator.module.tuya;

import android.view.View;

final class TuyaTimerConfirmClickListener implements View.OnClickListener {
    private final TuyaTimerActivity activity;

    TuyaTimerConfirmClickListener(TuyaTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.confirm();
    }
}
