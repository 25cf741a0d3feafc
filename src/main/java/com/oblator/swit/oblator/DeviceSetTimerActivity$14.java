package com.oblator.swit.oblator;

import android.view.View;

import com.oblator.utils.DeviceUtils;
import com.oblator.utils.SystemInfoUtils;

import java.util.Arrays;

final class DeviceSetTimerActivity$14 implements View.OnClickListener {
    final DeviceSetTimerActivity activity;

    DeviceSetTimerActivity$14(DeviceSetTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.resetInput();
        // Each time must be exactly two numeric parts around ":". Otherwise the earlier start or
        // end fields are left as they were.
        String[] startParts = this.activity.startTimeView.getText().toString().trim().split(":");
        String[] endParts = this.activity.endTimeView.getText().toString().trim().split(":");
        new SystemInfoUtils();
        boolean valid = true;
        if (startParts != null && startParts.length == 2 && SystemInfoUtils.isNumeric(startParts[0])
                && SystemInfoUtils.isNumeric(startParts[1])) {
            this.activity.startHour = Integer.valueOf(startParts[0]);
            this.activity.startMinute = Integer.valueOf(startParts[1]);
        }
        if (endParts != null && endParts.length == 2 && SystemInfoUtils.isNumeric(endParts[0])
                && SystemInfoUtils.isNumeric(endParts[1])) {
            this.activity.endHour = Integer.valueOf(endParts[0]);
            this.activity.endMinute = Integer.valueOf(endParts[1]);
        }
        // Outside relative mode a timer may span at most four hours, also across midnight.
        if (!this.activity.isRelativeMode && (this.activity.endHour > this.activity.startHour
                ? this.activity.endHour - this.activity.startHour > 4
                        || this.activity.endHour - this.activity.startHour == 4
                        && this.activity.endMinute > this.activity.startMinute
                : this.activity.endHour == this.activity.startHour
                        ? this.activity.endMinute < this.activity.startMinute
                : this.activity.endHour < this.activity.startHour
                        && (this.activity.endHour >= 4 || this.activity.startHour <= 19
                        || 24 - this.activity.startHour + this.activity.endHour > 4
                        || 24 - this.activity.startHour + this.activity.endHour == 4
                        && this.activity.endMinute > this.activity.startMinute))) {
            // Example: 22:30 to 02:30 spans 4h 0m and passes, but 02:31 is rejected. A same-hour
            // end with fewer minutes, such as 10:30 to 10:20, is also rejected. Relative mode
            // skips this check.
            this.activity.showSnackbar(this.activity.getResources().getString(R.string.no_more_than_four), 2);
            valid = false;
        }
        if (valid) {
            int duration = -1;
            // Nothing is sent unless all four time fields differ from -1.
            if (this.activity.startHour != -1 && this.activity.startMinute != -1
                    && this.activity.endMinute != -1 && this.activity.endHour != -1) {
                this.activity.hourData = (byte) this.activity.startHour;
                this.activity.minuteData = (byte) this.activity.startMinute;
                // With timerEnabled in relative mode, hour and minute are sent as 0 and duration
                // stays -1, which is stored as byte 0xFF.
                if (this.activity.isRelativeMode && this.activity.timerEnabled) {
                    this.activity.hourData = 0;
                    this.activity.minuteData = 0;
                } else if (this.activity.endHour >= this.activity.startHour) {
                    // Duration in minutes
                    int hourMinutes = (this.activity.endHour - this.activity.startHour) * 60;
                    // Example: 08:15 to 10:45 gives 2 * 60 + 30 = 150 minutes.
                    duration = this.activity.endMinute - this.activity.startMinute + hourMinutes;
                } else {
                    if (this.activity.isRelativeMode) {
                        this.activity.showSnackbar(
                                this.activity.getResources().getString(R.string.start_time_not_than_end), 2);
                        // In relative mode the end may not fall before the start; nothing is sent.
                        return;
                    }
                    // End time lies on the next day
                    int hourMinutes = (24 - this.activity.startHour + this.activity.endHour) * 60;
                    // Example: 22:30 to 01:00 gives (24 - 22 + 1) * 60 - 30 = 150 minutes.
                    duration = this.activity.endMinute - this.activity.startMinute + hourMinutes;
                }
                new StringBuilder("--:").append(duration);
                DeviceUtils.log();
                // The byte cast keeps only the low eight bits. For example, 240 is stored as -16
                // and 300 as 44.
                this.activity.timerDurations[this.activity.timerIndex] = (byte) duration;
                // Keep the low six bits of the hour byte, then set or clear bit 5
                this.activity.hourData = (byte) (this.activity.hourData & 0x3f);
                // Bit 5 (0x20) is set in relative mode or when toggleStates[0] is true. Masking
                // with 0xdf clears only that bit.
                if (this.activity.isRelativeMode) {
                    this.activity.hourData = (byte) (this.activity.hourData | 0x20);
                } else if (this.activity.toggleStates[0]) {
                    this.activity.hourData = (byte) (this.activity.hourData | 0x20);
                } else {
                    this.activity.hourData = (byte) (this.activity.hourData & 0xdf);
                }
                // The top bit of timerFlags is set on every save and never cleared here.
                this.activity.timerFlags = (byte) (this.activity.timerFlags | 0x80);
                new StringBuilder("-").append(Arrays.toString(this.activity.currentTime));
                DeviceUtils.log();
                // timerData must be filled for timerIndex before it is sent along with the current
                // time and second.
                DeviceSetTimerActivity.fillTimerData(this.activity, this.activity.timerIndex, this.activity.timerData);
                new StringBuilder("-").append(Arrays.toString(this.activity.timerData));
                DeviceUtils.log();
                this.activity.sendTimerData(this.activity.currentTime, this.activity.timerData,
                        this.activity.currentSecond);
            }
        }
    }
}
