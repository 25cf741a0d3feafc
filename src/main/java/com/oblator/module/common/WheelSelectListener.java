package com.oblator.module.common;

import com.aigestudio.wheelpicker.WheelPicker;

/**
 * The value picker of the solar screen: keeps the item the wheel stops on, parsed as the picker
 * of this type and mode built its items.
 */
final class WheelSelectListener implements WheelPicker.OnItemSelectedListener {
    private final DeviceMenuNewActivity activity;
    private final int type;
    private final boolean floatMode;

    WheelSelectListener(DeviceMenuNewActivity activity, int type, boolean floatMode) {
        this.activity = activity;
        this.type = type;
        this.floatMode = floatMode;
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        activity.storeDialogValue(type, floatMode, data);
    }
}
