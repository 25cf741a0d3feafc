package com.oblator.module.common;

import rx.functions.Action1;

/**
 * Rx callback; the emitted value is discarded and onSyncRetryFailed always runs.
 */
final class DeviceMenuSyncRetryFailedAction implements Action1 {
    private final DeviceMenuNewActivity activity;

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        this.activity.onSyncRetryFailed();
    }

    DeviceMenuSyncRetryFailedAction(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
