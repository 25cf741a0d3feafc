/*
 * A wheel-picker listener that hands each selected item, as the raw object, to setStartMinute on
 * its NightModeSetting1; the position is ignored.
 */
package com.oblator.swit.oblator;

import com.aigestudio.wheelpicker.WheelPicker;

final class NightModeStartMinuteListener implements WheelPicker.OnItemSelectedListener {

    private final NightModeSetting1 activity;

    NightModeStartMinuteListener(NightModeSetting1 activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(WheelPicker wheelPicker, Object o, int i) {
        activity.setStartMinute(o);
    }
}
