/*
 * Click handler that hands two NumberPickerView objects, captured at construction, to
 * DeviceSetTimerActivity.applyPickedTime when clicked.
 */
package com.oblator.swit.oblator;

import android.view.View;

import com.oblator.utils.NumberPickerView;

final class DeviceSetTimerPickerListener implements View.OnClickListener {
    private final DeviceSetTimerActivity activity;
    /**
     * The fields keep references to the pickers, not copied values, so applyPickedTime gets the
     * pickers as they stand at click time.
     */
    private final NumberPickerView hourPicker;
    private final NumberPickerView minutePicker;

    DeviceSetTimerPickerListener(final DeviceSetTimerActivity activity, final NumberPickerView hourPicker, final NumberPickerView minutePicker) {
        this.activity = activity;
        this.hourPicker = hourPicker;
        this.minutePicker = minutePicker;
    }

    @Override
    public final void onClick(View view) {
        // Hour picker goes first and minute picker second, in the same order as the constructor's
        // parameters.
        this.activity.applyPickedTime(this.hourPicker, this.minutePicker);
    }
}
