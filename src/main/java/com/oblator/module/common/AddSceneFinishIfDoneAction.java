package com.oblator.module.common;

import rx.functions.Action1;

/**
 * Rx action that ignores its value and calls finishIfDone.
 */
final class AddSceneFinishIfDoneAction implements Action1 {
    private final AddSceneActivity activity;

    AddSceneFinishIfDoneAction(AddSceneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object value) {
        activity.finishIfDone();
    }
}
