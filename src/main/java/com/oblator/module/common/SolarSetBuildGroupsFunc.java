/*
 * Rx mapping function that discards its input and returns the result of the held activity's
 * buildGroups call instead.
 */
package com.oblator.module.common;

import rx.functions.Func1;

final class SolarSetBuildGroupsFunc implements Func1 {
    private final SolarManagerSetActivity activity;

    SolarSetBuildGroupsFunc(SolarManagerSetActivity tab) {
        activity = tab;
    }

    @Override
    public final Object call(Object value) {
        return activity.buildGroups();
    }
}
