package com.oblator.module.common;

import rx.b.b;

/**
 * Ignores its argument and shows the activity's default error.
 */
final class PersonInfoRefreshAction implements b {
    PersonInfoRefreshAction(PersonInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        activity.showDefaultError();
    }

    private final PersonInfoActivity activity;
}
