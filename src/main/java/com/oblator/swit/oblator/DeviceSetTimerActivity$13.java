package com.oblator.swit.oblator;

import android.view.View;

final class DeviceSetTimerActivity$13 implements View.OnClickListener {
    final DeviceSetTimerActivity activity;

    DeviceSetTimerActivity$13(DeviceSetTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Flips timerEnabled. The picker and repeat rows are shown only while it is false and
        // hidden while it is true.
        if (this.activity.timerEnabled) {
            this.activity.timerToggle.setToggleOff(true);
            this.activity.timerEnabled = false;
            this.activity.pickerLayout.setVisibility(View.VISIBLE);
            this.activity.repeatLayout.setVisibility(View.VISIBLE);
            return;
        }
        this.activity.timerToggle.setToggleOn(true);
        this.activity.timerEnabled = true;
        this.activity.pickerLayout.setVisibility(View.GONE);
        this.activity.repeatLayout.setVisibility(View.GONE);
    }
}
