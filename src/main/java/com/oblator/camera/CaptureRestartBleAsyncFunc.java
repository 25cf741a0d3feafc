/*
 * RxJava mapping function that ignores its input and returns the activity's restartBleAsync
 * result.
 */
package com.oblator.camera;

import rx.functions.Func1;

final class CaptureRestartBleAsyncFunc implements Func1 {

    private final CaptureActivity activity;

    CaptureRestartBleAsyncFunc(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object call(Object input) {
        return activity.restartBleAsync();
    }
}
