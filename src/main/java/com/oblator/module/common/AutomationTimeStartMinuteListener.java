/*
 * WheelPicker selection listener that passes the selected item object, not its position, to the
 * activity's setStartMinute; the picker and position arguments are ignored on every call.
 */
package com.oblator.module.common;

import com.aigestudio.wheelpicker.WheelPicker;

final class AutomationTimeStartMinuteListener
implements WheelPicker.OnItemSelectedListener {
    private final AutomationTimeActivity activity;

    AutomationTimeStartMinuteListener(AutomationTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(WheelPicker wheelPicker, Object object, int position) {
        this.activity.setStartMinute(object);
    }
}
