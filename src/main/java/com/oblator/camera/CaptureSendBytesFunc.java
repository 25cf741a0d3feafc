package com.oblator.camera;

import rx.Observable;
import rx.functions.Func1;

final class CaptureSendBytesFunc implements Func1 {

    private final CaptureActivity activity;
    private final byte[] data;

    @Override
    public final Object call(Object flag) {
        CaptureActivity captureActivity = activity;
        byte[] bytes = data;
        // If no BluFi client is set the bytes are dropped without error.
        if (captureActivity.blufiClient != null) {
            captureActivity.blufiClient.writeData(bytes);
        }
        // The same Observable.just(true) result is returned whether or not anything was sent.
        return Observable.just(Boolean.valueOf(true));
    }

    CaptureSendBytesFunc(CaptureActivity activity, byte[] data) {
        this.activity = activity;
        this.data = data;
    }
}
