package com.oblator.module.common;

/**
 * Ends the loading state and reports that the scene switch update failed.
 */
final class SceneSwitchFailRunnable  implements Runnable{

    private final AddSceneActivity$2 task;

    SceneSwitchFailRunnable(AddSceneActivity$2 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.this$0.hideLoading(1);
        task.this$0.showSnackbar("Scene switch update failed", 1);
    }
}
