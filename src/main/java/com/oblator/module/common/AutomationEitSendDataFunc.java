/*
 * Rx Func1 that ignores its input and returns the Observable built by the activity's
 * buildSendData, so it can be chained with flatMap.
 */
package com.oblator.module.common;

import rx.Observable;
import rx.functions.Func1;

final class AutomationEitSendDataFunc
implements Func1<Object, Observable<?>> {
    private final AutomationEitActivity activity;

    AutomationEitSendDataFunc(AutomationEitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Observable<?> call(Object object) {
        return this.activity.buildSendData();
    }
}
