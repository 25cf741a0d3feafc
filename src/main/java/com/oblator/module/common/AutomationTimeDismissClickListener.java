/*
 * Click listener that calls dismissTimeDialog on the held AutomationTimeActivity for any click,
 * ignoring the clicked view.
 */
package com.oblator.module.common;

import android.view.View;

final class AutomationTimeDismissClickListener
implements View.OnClickListener {
    private final AutomationTimeActivity activity;

    AutomationTimeDismissClickListener(AutomationTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.dismissTimeDialog();
    }
}
