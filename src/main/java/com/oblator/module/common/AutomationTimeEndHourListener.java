/*
 * WheelPicker selection listener that passes the selected item object, not its position, to the
 * activity's setEndHour; the picker and position arguments are ignored.
 */
package com.oblator.module.common;

import com.aigestudio.wheelpicker.WheelPicker;

final class AutomationTimeEndHourListener
implements WheelPicker.OnItemSelectedListener {
    private final AutomationTimeActivity activity;

    AutomationTimeEndHourListener(AutomationTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(WheelPicker wheelPicker, Object object, int position) {
        this.activity.setEndHour(object);
    }
}
