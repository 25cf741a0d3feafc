/*
 * Rx Action1 that ignores the value it receives and calls hideLoading(1) on the ShowEQActivity
 * passed to its constructor.
 */
package com.oblator.swit.oblator.elanbon;

import rx.functions.Action1;

final class  EqActivityCallback implements Action1<Object> {

    private final ShowEQActivity activity;

    EqActivityCallback(ShowEQActivity activity) {

        this.activity = activity;
    }

    @Override
    public void call(Object ignored) {

        activity.hideLoading(1);
    }
}
