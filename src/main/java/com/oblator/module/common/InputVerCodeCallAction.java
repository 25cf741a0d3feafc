package com.oblator.module.common;

import rx.functions.Action1;

/**
 * Ignores the value it receives and shows the activity's network error each time call runs.
 */
final class InputVerCodeCallAction implements Action1 {
    InputVerCodeCallAction(NewInputVerCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        activity.showNetworkError();
    }

    private final NewInputVerCodeActivity activity;
}
