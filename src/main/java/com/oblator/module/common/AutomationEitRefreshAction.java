package com.oblator.module.common;

import rx.functions.Action1;

/**
 * Rx callback: the emitted value is ignored and only loadSwitchesFromTask runs
 */
final class AutomationEitRefreshAction
implements Action1<Object> {
    private final AutomationEitActivity activity;

    AutomationEitRefreshAction(AutomationEitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object object) {
        this.activity.loadSwitchesFromTask();
    }
}
