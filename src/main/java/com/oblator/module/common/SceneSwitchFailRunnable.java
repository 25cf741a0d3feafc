/*
 * Runnable that hides the add-scene activity's loading indicator and shows a snackbar saying the
 * scene switch update failed.
 */
package com.oblator.module.common;

final class SceneSwitchFailRunnable  implements Runnable{

    private final AddSceneActivity task;

    SceneSwitchFailRunnable(AddSceneActivity task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.hideLoading(1);
        task.showSnackbar("Scene switch update failed", 1);
    }
}
