/*
 * Rx action that ignores its value and asks NewIrActivity to show its unknown-error message.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class NewIrUnknownErrorAction implements Action1 {
    NewIrUnknownErrorAction(NewIrActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        activity.showUnknownError();
    }

    private final NewIrActivity activity;
}
