/*
 * Rx action that ignores its value and asks NewLoginActivity to show its connect-failed message.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class NewLoginConnectFailedAction implements Action1 {
    NewLoginConnectFailedAction(NewLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        activity.showConnectFailed();
    }

    private final NewLoginActivity activity;
}
