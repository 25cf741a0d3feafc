/*
 * Click listener that calls showRepeatDialog on the held AutomationTimeActivity for any click,
 * ignoring which view was clicked.
 */
package com.oblator.module.common;

import android.view.View;

final class AutomationTimeRepeatClickListener
implements View.OnClickListener {
    private final AutomationTimeActivity activity;

    AutomationTimeRepeatClickListener(AutomationTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.showRepeatDialog();
    }
}
