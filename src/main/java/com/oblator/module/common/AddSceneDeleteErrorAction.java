package com.oblator.module.common;

import rx.functions.Action1;

/**
 * Error consumer: the error itself is not read. Loading is hidden, then a fixed message is shown.
 */
final class AddSceneDeleteErrorAction implements Action1 {
    private final AddSceneActivity activity;

    AddSceneDeleteErrorAction(AddSceneActivity tab) {
        activity = tab;
    }

    @Override
    public final void call(Object error) {
        AddSceneActivity tab = activity;
        tab.hideLoading(1);
        tab.showSnackbar("something went wrong", 1);
    }
}
