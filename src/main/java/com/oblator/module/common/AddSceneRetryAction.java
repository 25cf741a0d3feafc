package com.oblator.module.common;

import rx.functions.Action1;

/**
 * Rx action that ignores its value and retries the update.
 */
final class AddSceneRetryAction implements Action1 {
    private final AddSceneActivity activity;

    AddSceneRetryAction(AddSceneActivity tab) {
        activity = tab;
    }

    @Override
    public final void call(Object value) {
        activity.retryUpdate();
    }
}
