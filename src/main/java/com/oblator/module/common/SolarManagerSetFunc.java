package com.oblator.module.common;

import rx.b.f;

/**
 * Ignores its input and returns the result of a new saveGroupObservable call each time.
 */
final class SolarManagerSetFunc implements f {
    SolarManagerSetFunc(SolarManagerSetActivity solarManagerSetActivity) {
        this.activity = solarManagerSetActivity;
    }

    @Override
    public final Object call(Object obj) {
        return activity.saveGroupObservable();
    }

    private final SolarManagerSetActivity activity;
}
