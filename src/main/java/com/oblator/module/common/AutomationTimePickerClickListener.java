/*
 * Click listener that calls showTimePicker on the held AutomationTimeActivity for any click,
 * ignoring which view was clicked.
 */
package com.oblator.module.common;

import android.view.View;

final class AutomationTimePickerClickListener
implements View.OnClickListener {
    private final AutomationTimeActivity activity;

    AutomationTimePickerClickListener(AutomationTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.showTimePicker();
    }
}
