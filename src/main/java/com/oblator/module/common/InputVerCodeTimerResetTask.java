package com.oblator.module.common;

/**
 * Calls access$2200 with false and then access$2500 on the activity held by task.this$0, in that
 * order.
 */
final class InputVerCodeTimerResetTask implements Runnable {
    private final NewInputVerCodeActivity$1 task;

    InputVerCodeTimerResetTask(NewInputVerCodeActivity$1 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        NewInputVerCodeActivity.access$2200(task.this$0, false);
        NewInputVerCodeActivity.access$2500(task.this$0);
    }
}
