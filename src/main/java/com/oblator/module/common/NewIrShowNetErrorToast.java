package com.oblator.module.common;

import com.oblator.swit.oblator.R;

import rx.b.b;

/**
 * Ignores its argument and shows the connectnetandcheck text in a snackbar, passing 2 as the
 * second argument.
 */
final class NewIrShowNetErrorToast implements b {
    NewIrShowNetErrorToast(NewIrActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        activity.showSnackbar(activity.getResources().getString(R.string.connectnetandcheck), 2);
    }

    private final NewIrActivity activity;
}
