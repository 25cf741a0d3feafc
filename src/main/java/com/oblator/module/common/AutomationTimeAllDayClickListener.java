/*
 * Click listener that forwards any click to setAllDay on the held AutomationTimeActivity, ignoring
 * the clicked view.
 */
package com.oblator.module.common;

import android.view.View;

final class AutomationTimeAllDayClickListener
implements View.OnClickListener {
    private final AutomationTimeActivity activity;

    AutomationTimeAllDayClickListener(AutomationTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.setAllDay();
    }
}
