/*
 * Rx mapping step that ignores its input and emits whatever the held ChangePwdActivity returns
 * from clearSession.
 */
package com.oblator.swit.oblator;

import rx.functions.Func1;

final class ChangePwdFunc implements Func1 {
    private final ChangePwdActivity activity;

    ChangePwdFunc(final ChangePwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object call(final Object o) {
        return this.activity.clearSession();
    }
}
