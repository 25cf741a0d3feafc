/*
 * Rx action that ignores its value and calls showNetworkError on NewInputVerCodeActivity whenever
 * it is invoked.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class InputVerCodeNetworkErrorAction implements Action1 {
    InputVerCodeNetworkErrorAction(NewInputVerCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        activity.showNetworkError();
    }

    private final NewInputVerCodeActivity activity;
}
