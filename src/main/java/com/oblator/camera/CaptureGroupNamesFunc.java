/*
 * RxJava mapping function that ignores its input and returns the activity's loadGroupNames result.
 */
package com.oblator.camera;

import rx.functions.Func1;

final class CaptureGroupNamesFunc implements Func1 {

    private final CaptureActivity activity;

    CaptureGroupNamesFunc(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object call(Object input) {
        return activity.loadGroupNames();
    }
}
