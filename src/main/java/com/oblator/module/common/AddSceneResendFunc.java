/*
 * Rx mapping function that discards its input and emits whatever the add-scene activity's
 * resendSwitchStates returns, so a stream can chain that call.
 */
package com.oblator.module.common;

import rx.functions.Func1;

final class AddSceneResendFunc implements Func1 {
    private final AddSceneActivity activity;

    AddSceneResendFunc(AddSceneActivity addSceneActivity) {
        this.activity = addSceneActivity;
    }

    @Override // rx.functions.Func1
    public final Object call(Object obj) {
        return this.activity.resendSwitchStates();
    }
}
