package com.oblator.module.common;

import rx.functions.Action1;

/**
 * Rx callback: the emitted value is ignored and only initContentViews runs
 */
final class AutomationEitLoadAction
implements Action1<Object> {
    private final AutomationEitActivity activity;

    AutomationEitLoadAction(AutomationEitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object object) {
        this.activity.initContentViews();
    }
}
