/*
 * Rx callback that casts its argument to Throwable and then shows the message fixed at
 * construction through BaseActivity.onMessageText. The message is never the throwable's own.
 */
package com.oblator.swit.oblator;

import rx.functions.Action1;

final class ErrorMessageAction implements Action1 {
    private final BaseActivity activity;
    private final String message;

    @Override
    public final void call(Object t) {
        ((Throwable) t).getMessage();
        this.activity.onMessageText(this.message);
    }

    ErrorMessageAction(final BaseActivity activity, final String message) {
        this.activity = activity;
        this.message = message;
    }
}
