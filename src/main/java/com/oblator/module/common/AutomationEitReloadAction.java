/*
 * Rx Action1 that discards the emitted value and calls refreshTaskList on the held
 * AutomationEitActivity each time it is invoked.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class AutomationEitReloadAction
implements Action1<Object> {
    private final AutomationEitActivity activity;

    AutomationEitReloadAction(AutomationEitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object object) {
        this.activity.refreshTaskList();
    }
}
