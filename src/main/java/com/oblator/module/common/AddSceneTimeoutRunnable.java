package com.oblator.module.common;

/**
 * Ends the loading state and shows a timeout snackbar.
 */
final class AddSceneTimeoutRunnable  implements Runnable{

    private final AddSceneActivity task;

    @Override
    public final void run() {
        task.hideLoading(1);
        task.showSnackbar("Time out", 1);
    }

    AddSceneTimeoutRunnable(AddSceneActivity task) {
        this.task = task;
    }
}
