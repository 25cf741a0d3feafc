/*
 * Click listener that forwards any click to openTimeSettings on the held AutomationEitActivity,
 * ignoring the clicked view.
 */
package com.oblator.module.common;

import android.view.View;

final class AutomationEitTimeClickListener
implements View.OnClickListener {
    private final AutomationEitActivity activity;

    AutomationEitTimeClickListener(AutomationEitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.openTimeSettings();
    }
}
