/*
 * Rx callback that ignores the value it receives and sends the held ChangePwdActivity back to
 * login through logoutToLogin.
 */
package com.oblator.swit.oblator;

import rx.functions.Action1;

final class ChangePwdAction implements Action1 {
    private final ChangePwdActivity activity;

    ChangePwdAction(final ChangePwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object o) {
        this.activity.logoutToLogin();
    }
}
