/*
 * RxJava mapping function that ignores its input and returns saveSwitchInfo's result.
 */
package com.oblator.camera;

import rx.functions.Func1;

final class CaptureSaveSwitchFunc implements Func1 {

    private final CaptureActivity activity;

    CaptureSaveSwitchFunc(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object call(Object input) {
        return activity.saveSwitchInfo();
    }
}
