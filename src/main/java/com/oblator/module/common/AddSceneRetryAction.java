package com.oblator.module.common;

import rx.functions.Action1;

/**
 * Rx action that ignores its value and retries the update.
 */
final class AddSceneRetryAction implements Action1 {
    private final AddSceneActivity activity;

    AddSceneRetryAction(AddSceneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object value) {
        activity.finishIfDone();
    }
}
