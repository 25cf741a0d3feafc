package com.oblator.module.common;

final class SearchProgressRunnable implements Runnable {
    private final DeviceSearchActivity$2 task;

    SearchProgressRunnable(DeviceSearchActivity$2 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        DeviceSearchActivity$2 task = this.task;
        // Once exiting is set, later ticks change nothing.
        if (!task.this$0.exiting) {
            // Each tick adds 3. From 0 it takes 34 ticks to pass 100, and the last value shown is
            // 102.
            task.this$0.progress += 3;
            task.this$0.progressText.setText(new StringBuilder().append(task.this$0.progress).toString());
            if (task.this$0.progress >= 100) {
                // needsRefresh is set only when a new device was found.
                if (task.this$0.foundNewDevice) {
                    task.this$0.app9.needsRefresh = true;
                }
                task.this$0.finishWithExit();
            }
        }
    }
}
