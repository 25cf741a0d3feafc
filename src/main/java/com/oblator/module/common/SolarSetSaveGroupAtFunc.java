/*
 * Rx mapping function that ignores its input and returns saveGroupAt for the index fixed at
 * construction, so every emission targets the same position.
 */
package com.oblator.module.common;

import rx.functions.Func1;

final class SolarSetSaveGroupAtFunc implements Func1 {
    private final SolarManagerSetActivity activity;
    private final int position;

    SolarSetSaveGroupAtFunc(SolarManagerSetActivity tab, int idx) {
        activity = tab;
        position = idx;
    }

    @Override
    public final Object call(Object value) {
        return activity.saveGroupAt(position);
    }
}
