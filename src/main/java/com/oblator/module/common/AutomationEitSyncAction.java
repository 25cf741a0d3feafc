/*
 * Rx Action1 that ignores the emitted value and calls initState on the held AutomationEitActivity.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class AutomationEitSyncAction
implements Action1<Object> {
    private final AutomationEitActivity activity;

    AutomationEitSyncAction(AutomationEitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object object) {
        this.activity.initState();
    }
}
