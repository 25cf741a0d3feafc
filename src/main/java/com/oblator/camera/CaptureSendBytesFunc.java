package com.oblator.camera;

import rx.b_2;
import rx.functions.Func1;

final class CaptureSendBytesFunc implements Func1 {

    private final CaptureActivity activity;
    private final byte[] data;

    @Override
    public final Object call(Object flag) {
        CaptureActivity captureActivity = activity;
        byte[] bytes = data;
        // If no sender is set the bytes are dropped without error.
        if (captureActivity.sender != null) {
            captureActivity.sender.send(bytes);
        }
        // The same b_2.a(true) result is returned whether or not anything was sent.
        return b_2.a(Boolean.valueOf(true));
    }

    CaptureSendBytesFunc(CaptureActivity activity, byte[] data) {
        this.activity = activity;
        this.data = data;
    }
}
