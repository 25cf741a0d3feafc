/*
 * A wheel-picker listener that hands each selected item, as the raw object, to setStartHour on its
 * NightModeSetting1; the position is ignored.
 */
package com.oblator.swit.oblator;

import com.aigestudio.wheelpicker.WheelPicker;

final class NightModeStartHourListener implements WheelPicker.OnItemSelectedListener {

    private final NightModeSetting1 activity;

    NightModeStartHourListener(NightModeSetting1 activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(WheelPicker wheelPicker, Object o, int i) {
        activity.setStartHour(o);
    }
}
