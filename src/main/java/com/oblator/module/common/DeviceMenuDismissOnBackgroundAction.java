package com.oblator.module.common;

import rx.functions.Action1;

/**
 * Rx callback; whatever value is emitted, dismissOnBackground runs unconditionally on the
 * activity.
 */
final class DeviceMenuDismissOnBackgroundAction implements Action1 {
    private final DeviceMenuNewActivity activity;

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        this.activity.dismissOnBackground();
    }

    DeviceMenuDismissOnBackgroundAction(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
