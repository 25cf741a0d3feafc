/*
 * Rx action that ignores its value and shows the connectnetandcheck string through
 * NewIrActivity.showSnackbar, always with 2 as the second argument.
 */
package com.oblator.module.common;

import com.oblator.swit.oblator.R;

import rx.functions.Action1;

final class NewIrShowNetErrorToast implements Action1 {
    NewIrShowNetErrorToast(NewIrActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        activity.showSnackbar(activity.getResources().getString(R.string.connectnetandcheck), 2);
    }

    private final NewIrActivity activity;
}
