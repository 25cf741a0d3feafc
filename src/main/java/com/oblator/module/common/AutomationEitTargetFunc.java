package com.oblator.module.common;

import rx.functions.Func1;

/**
 * maps any input to the result of buildSendData and ignores the incoming value
 */
final class AutomationEitTargetFunc
implements Func1<Object, Object> {
    private final AutomationEitActivity activity;

    AutomationEitTargetFunc(AutomationEitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object call(Object object) {
        return this.activity.buildSendData();
    }
}
