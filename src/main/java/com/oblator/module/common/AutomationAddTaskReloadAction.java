/*
 * Rx Action1 that discards whatever value it receives and calls loadSwitches on the held
 * AutomationAddTaskActivity.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class AutomationAddTaskReloadAction
implements Action1<Object> {
    private final AutomationAddTaskActivity activity;

    AutomationAddTaskReloadAction(AutomationAddTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object object) {
        this.activity.loadSwitches();
    }
}
