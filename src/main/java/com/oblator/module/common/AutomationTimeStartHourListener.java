/*
 * WheelPicker selection listener that passes the selected item object, not its position, to the
 * activity's setStartHour; the picker and position arguments are ignored.
 */
package com.oblator.module.common;

import com.aigestudio.wheelpicker.WheelPicker;

final class AutomationTimeStartHourListener
implements WheelPicker.OnItemSelectedListener {
    private final AutomationTimeActivity activity;

    AutomationTimeStartHourListener(AutomationTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(WheelPicker wheelPicker, Object object, int position) {
        this.activity.setStartHour(object);
    }
}
