/*
 * Rx callback that ignores the error value it receives, hides the activity's loading indicator and
 * shows a fixed snackbar message.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class AddSceneDeleteErrorAction implements Action1 {
    private final AddSceneActivity activity;

    AddSceneDeleteErrorAction(AddSceneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object error) {
        activity.hideLoading(1);
        activity.showSnackbar("something went wrong", 1);
    }
}
