package com.oblator.swit.oblator;

import java.util.Locale;

final class DeviceSetTimerActivity$5 implements Runnable {
    final DeviceSetTimerActivity activity;

    DeviceSetTimerActivity$5(DeviceSetTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.time.setToNow();
        // Only slots 3 and 4 of currentTime are updated here; the second goes to currentSecond.
        this.activity.currentTime[3] = (byte) this.activity.time.hour;
        this.activity.currentTime[4] = (byte) this.activity.time.minute;
        this.activity.currentSecond = (byte) this.activity.time.second;
        // Each field is zero-padded to two digits, so 7 becomes "07".
        if (this.activity.currentTime[3] < 10) {
            this.activity.hourText = String.format(Locale.US, "0%d", new Object[]{Byte.valueOf(this.activity.currentTime[3])});
        } else {
            this.activity.hourText = String.format(Locale.US, "%d", new Object[]{Byte.valueOf(this.activity.currentTime[3])});
        }
        if (this.activity.currentTime[4] < 10) {
            this.activity.minuteText = String.format(Locale.US, "0%d", new Object[]{Byte.valueOf(this.activity.currentTime[4])});
        } else {
            this.activity.minuteText = String.format(Locale.US, "%d", new Object[]{Byte.valueOf(this.activity.currentTime[4])});
        }
        if (this.activity.currentSecond < 10) {
            this.activity.secondText = String.format(Locale.US, "0%d", new Object[]{Byte.valueOf(this.activity.currentSecond)});
        } else {
            this.activity.secondText = String.format(Locale.US, "%d", new Object[]{Byte.valueOf(this.activity.currentSecond)});
        }
        // Locale.US keeps the digits ASCII whatever the device locale. Example output: the label,
        // then " ：09:05:03" and zoneSuffix.
        this.activity.currentTimeView.setText(String.format(Locale.US, this.activity.getString(R.string.currenttime) + " ：%s:%s:%s %s",
                new Object[]{this.activity.hourText, this.activity.minuteText, this.activity.secondText, this.activity.zoneSuffix}));
    }
}
