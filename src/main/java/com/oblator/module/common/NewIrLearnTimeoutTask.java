package com.oblator.module.common;

/**
 * Calls access$2000 on the activity in task.this$0 with a timeout message, false and 0.
 */
final class NewIrLearnTimeoutTask implements Runnable {
    private final NewIrActivity$1 task;

    NewIrLearnTimeoutTask(NewIrActivity$1 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        NewIrActivity.access$2000(task.this$0, "learn failed due to time out", false, 0);
    }
}
