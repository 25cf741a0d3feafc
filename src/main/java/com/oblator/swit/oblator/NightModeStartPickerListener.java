package com.oblator.swit.oblator;

import com.aigestudio.wheelpicker.WheelPicker;

final class NightModeStartPickerListener implements WheelPicker.OnItemSelectedListener {

    private final NightModeSetting1 activity;

    NightModeStartPickerListener(NightModeSetting1 activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(WheelPicker wheelPicker, Object o, int i) {
        activity.setStartHour(o);
    }
}
