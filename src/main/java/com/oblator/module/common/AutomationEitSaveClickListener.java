/*
 * Click listener that forwards any click to onSaveClick on the held AutomationEitActivity,
 * ignoring the clicked view.
 */
package com.oblator.module.common;

import android.view.View;

final class AutomationEitSaveClickListener
implements View.OnClickListener {
    private final AutomationEitActivity activity;

    AutomationEitSaveClickListener(AutomationEitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onSaveClick();
    }
}
