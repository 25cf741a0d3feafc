/*
 * Wheel picker listener that passes the selected item's data object, not its position, to the
 * capture activity as the group name.
 */
package com.oblator.camera;

import com.aigestudio.wheelpicker.WheelPicker;

final class CaptureWheelPickerListener implements WheelPicker.OnItemSelectedListener {

    private final CaptureActivity activity;

    CaptureWheelPickerListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(WheelPicker picker, Object data, int position) {
        activity.setGroupName(data);
    }
}
