/*
 * Rx callback that ignores the emitted value and hides the add-scene activity's loading indicator,
 * passing 1 to hideLoading.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class AddSceneResendDoneAction implements Action1 {
    private final AddSceneActivity activity;

    AddSceneResendDoneAction(AddSceneActivity addSceneActivity) {
        this.activity = addSceneActivity;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        this.activity.hideLoading(1);
    }
}
