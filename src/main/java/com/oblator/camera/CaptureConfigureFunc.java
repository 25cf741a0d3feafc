/*
 * RxJava mapping function that turns any upstream value into the pre-configure step for one fixed
 * set of BluFi params.
 */
package com.oblator.camera;

import blufi.espressif.params.BlufiConfigureParams;

import rx.functions.Func1;

final class CaptureConfigureFunc implements Func1 {

    private final CaptureActivity activity;
    private final BlufiConfigureParams params;

    CaptureConfigureFunc(CaptureActivity activity, BlufiConfigureParams params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public final Object call(Object input) {
        // Whatever sendPreConfigure returns for the stored params becomes this function's output;
        // the input plays no part.
        return activity.sendPreConfigure(params);
    }
}
