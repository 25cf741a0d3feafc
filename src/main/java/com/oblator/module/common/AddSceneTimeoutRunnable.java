package com.oblator.module.common;

/**
 * Ends the loading state and shows a timeout snackbar.
 */
final class AddSceneTimeoutRunnable  implements Runnable{

    private final AddSceneActivity$3 task;

    @Override
    public final void run() {
        task.this$0.hideLoading(1);
        task.this$0.showSnackbar("Time out", 1);
    }

    AddSceneTimeoutRunnable(AddSceneActivity$3 task) {
        this.task = task;
    }
}
