package com.oblator.module.common;

import rx.functions.Action1;

/**
 * Rx callback; the emitted value is discarded and only onThresholdSubmitFailed runs.
 */
final class DeviceMenuThresholdSubmitFailedAction implements Action1 {
    private final DeviceMenuNewActivity activity;

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        this.activity.onThresholdSubmitFailed();
    }

    DeviceMenuThresholdSubmitFailedAction(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
