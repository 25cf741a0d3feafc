/*
 * Rx Action1 that ignores the emitted value and calls loadSwitchesFromTask on the held
 * AutomationEitActivity each time it runs.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class AutomationEitLoadSwitchesAction
implements Action1<Object> {
    private final AutomationEitActivity activity;

    AutomationEitLoadSwitchesAction(AutomationEitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object object) {
        this.activity.loadSwitchesFromTask();
    }
}
