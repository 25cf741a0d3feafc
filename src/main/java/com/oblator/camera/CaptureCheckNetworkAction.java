/*
 * RxJava callback that ignores its input and calls checkNetworkAndScan on the capture activity.
 */
package com.oblator.camera;

import rx.functions.Action1;

final class CaptureCheckNetworkAction implements Action1 {

    private final CaptureActivity activity;

    CaptureCheckNetworkAction(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object unused) {
        activity.checkNetworkAndScan();
    }
}
