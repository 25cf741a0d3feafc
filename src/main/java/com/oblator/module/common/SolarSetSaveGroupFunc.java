/*
 * Rx function that ignores its input and returns whatever
 * SolarManagerSetActivity.saveGroupObservable() gives, on every call.
 */
package com.oblator.module.common;

import rx.functions.Func1;

final class SolarSetSaveGroupFunc implements Func1 {
    SolarSetSaveGroupFunc(SolarManagerSetActivity solarManagerSetActivity) {
        this.activity = solarManagerSetActivity;
    }

    @Override
    public final Object call(Object obj) {
        return activity.saveGroupObservable();
    }

    private final SolarManagerSetActivity activity;
}
