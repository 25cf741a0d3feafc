/*
 * Click listener that ignores the clicked view and calls returnResult on the
 * AutomationAddTaskActivity passed to its constructor.
 */
package com.oblator.module.common;

import android.view.View;

final class AutomationAddTaskSaveClickListener
implements View.OnClickListener {
    private final AutomationAddTaskActivity activity;

    AutomationAddTaskSaveClickListener(AutomationAddTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.returnResult();
    }
}
