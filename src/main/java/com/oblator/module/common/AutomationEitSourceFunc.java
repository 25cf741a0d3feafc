package com.oblator.module.common;

import rx.functions.Func1;

/**
 * maps any input to the result of buildTaskList and ignores the incoming value
 */
final class AutomationEitSourceFunc
implements Func1<Object, Object> {
    private final AutomationEitActivity activity;

    AutomationEitSourceFunc(AutomationEitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object call(Object object) {
        return this.activity.buildTaskList();
    }
}
