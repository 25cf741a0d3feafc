/*
 * Click listener that calls finishWithResult on the held AutomationTimeActivity for any click,
 * ignoring which view was clicked.
 */
package com.oblator.module.common;

import android.view.View;

final class AutomationTimeFinishClickListener
implements View.OnClickListener {
    private final AutomationTimeActivity activity;

    AutomationTimeFinishClickListener(AutomationTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finishWithResult();
    }
}
