package com.oblator.module.common;

import rx.Observable;
import rx.functions.Func1;

/**
 * maps any input to the result of buildTaskList and ignores the incoming value
 */
final class AutomationEitSourceFunc
implements Func1<Object, Observable<?>> {
    private final AutomationEitActivity activity;

    AutomationEitSourceFunc(AutomationEitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Observable<?> call(Object object) {
        return this.activity.buildTaskList();
    }
}
