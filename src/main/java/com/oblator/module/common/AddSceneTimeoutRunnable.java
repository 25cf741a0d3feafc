/*
 * Runnable for the add-scene screen that hides the loading indicator and shows a "Time out"
 * snackbar when it runs.
 */
package com.oblator.module.common;

final class AddSceneTimeoutRunnable  implements Runnable{

    private final AddSceneActivity activity;

    @Override
    public final void run() {
        activity.hideLoading(1);
        activity.showSnackbar("Time out", 1);
    }

    AddSceneTimeoutRunnable(AddSceneActivity activity) {
        this.activity = activity;
    }
}
