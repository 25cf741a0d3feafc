package com.oblator.swit.oblator;

import android.view.View;

final class DeviceSetTimerActivity$11 implements View.OnClickListener {
    final DeviceSetTimerActivity activity;

    DeviceSetTimerActivity$11(DeviceSetTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Saving is done by the activity's static saveTimer; this listener holds no state.
        DeviceSetTimerActivity.saveTimer(this.activity);
    }
}
