package com.oblator.swit.oblator;

import android.view.View;

final class DeviceSetTimerActivity$12 implements View.OnClickListener {
    final DeviceSetTimerActivity activity;

    DeviceSetTimerActivity$12(DeviceSetTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Deleting is done by the activity's static deleteTimer; this listener holds no state.
        DeviceSetTimerActivity.deleteTimer(this.activity);
    }
}
