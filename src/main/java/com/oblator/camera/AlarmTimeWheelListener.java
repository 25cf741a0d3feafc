package com.oblator.camera;

import com.aigestudio.wheelpicker.WheelPicker;

final class AlarmTimeWheelListener implements WheelPicker.OnItemSelectedListener {

    private final AlarmTimeActivity activity;

    AlarmTimeWheelListener(AlarmTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(WheelPicker picker, Object data, int position) {
        // Passes the selected item's data as the temporary start hour; picker and position are
        // ignored.
        activity.setTempStartHour(data);
    }
}
