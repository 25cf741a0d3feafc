/*
 * Rx error callback that casts each emitted value to Throwable and passes it to the static
 * ForgetPasswordStep1Activity.logQueryError.
 */
package com.oblator.swit.oblator;

final class ForgetPasswordErrorAction implements rx.functions.Action1 {

    private final ForgetPasswordStep1Activity activity;

    ForgetPasswordErrorAction(ForgetPasswordStep1Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object o) {
        // A value that is not a Throwable makes this cast throw ClassCastException.
        ForgetPasswordStep1Activity.logQueryError((Throwable) o);
    }
}
