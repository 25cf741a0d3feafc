/*
 * Rx Action1 that ignores the emitted value and calls initRecyclerViews on the
 * AutomationAddTaskActivity it was built with.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class AutomationAddTaskRefreshAction
implements Action1<Object> {
    private final AutomationAddTaskActivity activity;

    AutomationAddTaskRefreshAction(AutomationAddTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object object) {
        this.activity.initRecyclerViews();
    }
}
