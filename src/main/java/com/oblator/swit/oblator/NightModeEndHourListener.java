/*
 * A wheel-picker listener that passes each selected item, as the raw object, to setEndHour on the
 * NightModeSetting1 it holds.
 */
package com.oblator.swit.oblator;

import com.aigestudio.wheelpicker.WheelPicker;

final class NightModeEndHourListener implements WheelPicker.OnItemSelectedListener {

    private final NightModeSetting1 activity;

    NightModeEndHourListener(NightModeSetting1 activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(WheelPicker wheelPicker, Object o, int i) {
        activity.setEndHour(o);
    }
}
