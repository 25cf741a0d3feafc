/*
 * RxJava mapping function that ignores its input and returns restartBle's result.
 */
package com.oblator.camera;

import rx.functions.Func1;

final class CaptureRestartBleFunc implements Func1 {

    private final CaptureActivity activity;

    CaptureRestartBleFunc(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object call(Object input) {
        return activity.restartBle();
    }
}
