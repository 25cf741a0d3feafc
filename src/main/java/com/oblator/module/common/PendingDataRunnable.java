package com.oblator.module.common;

/**
 * Replays the sync kept in syncData into onAck. The field is read when this runs, not when it was posted.
 */
final class PendingDataRunnable implements Runnable {
    private final DeviceMenuNewActivity activity;

    PendingDataRunnable(DeviceMenuNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        DeviceMenuNewActivity activity = this.activity;
        activity.onAck((Object) activity.syncData);
    }
}
