package com.oblator.module.common;

/**
 * Replays pendingData into handleData. The field is read when this runs, not when it was posted.
 */
final class PendingDataRunnable implements Runnable {
    private final DeviceMenuNewActivity$4 task;

    PendingDataRunnable(DeviceMenuNewActivity$4 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        DeviceMenuNewActivity$4 task = this.task;
        task.this$0.handleData((Object) task.this$0.pendingData);
    }
}
