/*
 * Rx action that ignores the emitted value and calls hideLoading(1) on AddSceneActivity each time
 * it is invoked.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class AddSceneHideLoadingAction implements Action1 {
    AddSceneHideLoadingAction(AddSceneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        activity.hideLoading(1);
    }

    private final AddSceneActivity activity;
}
