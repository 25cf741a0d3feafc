package com.oblator.module.common;

import rx.functions.Action1;

/**
 * Error consumer: the error itself is not read. Loading is hidden, then a fixed message is shown.
 */
final class AddSceneErrorAction2 implements Action1 {
    private final AddSceneActivity activity;

    AddSceneErrorAction2(AddSceneActivity tab) {
        activity = tab;
    }

    @Override
    public final void call(Object error) {
        AddSceneActivity tab = activity;
        tab.hideLoading(1);
        tab.showSnackbar("something went wrong", 1);
    }
}
