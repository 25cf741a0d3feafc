package com.oblator.camera;

import rx.functions.Func1;

/**
 * Asks the scanned device for its state through the given host and mesh bssid
 * (CaptureActivity.queryDeviceStatus); the emitted value is ignored.
 */
final class StatusQueryFunc implements Func1 {
    private final CaptureActivity activity;
    private final String host;
    private final String meshBssid;

    StatusQueryFunc(CaptureActivity activity, String host, String meshBssid) {
        this.activity = activity;
        this.host = host;
        this.meshBssid = meshBssid;
    }

    @Override
    public final Object call(Object input) {
        return activity.queryDeviceStatus(host, meshBssid);
    }
}
