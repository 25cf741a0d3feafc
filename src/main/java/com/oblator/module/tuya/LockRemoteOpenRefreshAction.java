/*
 * When the Rx stream emits, tells the remote-open activity to refresh its state. The emitted value
 * is ignored.
 */
package com.oblator.module.tuya;

final class LockRemoteOpenRefreshAction implements rx.functions.Action1<Object> {

    private final LockRemoteOpenActivity activity;

    LockRemoteOpenRefreshAction(LockRemoteOpenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        activity.refreshState();
    }
}
