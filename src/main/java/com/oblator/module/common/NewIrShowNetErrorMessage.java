/*
 * Rx action that ignores its value and passes the connectnetandcheck string resource as the
 * argument to NewIrActivity.onSsidUpdated, each time it is invoked.
 */
package com.oblator.module.common;

import com.oblator.swit.oblator.R;

import rx.functions.Action1;

final class NewIrShowNetErrorMessage implements Action1 {
    NewIrShowNetErrorMessage(NewIrActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        activity.onSsidUpdated(activity.getResources().getString(R.string.connectnetandcheck));
    }

    private final NewIrActivity activity;
}
