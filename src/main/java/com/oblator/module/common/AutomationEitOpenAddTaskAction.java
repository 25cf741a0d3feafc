/*
 * Rx Action1 that holds a Dialog and, when invoked, ignores the emitted value and calls
 * openAddTask with that dialog on the held AutomationEitActivity.
 */
package com.oblator.module.common;

import android.app.Dialog;

import rx.functions.Action1;

final class AutomationEitOpenAddTaskAction
implements Action1<Object> {
    private final AutomationEitActivity activity;
    private final Dialog dialog;

    AutomationEitOpenAddTaskAction(AutomationEitActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void call(Object object) {
        this.activity.openAddTask(this.dialog);
    }
}
