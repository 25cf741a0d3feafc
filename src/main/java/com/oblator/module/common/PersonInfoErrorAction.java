/*
 * Rx action that ignores its value and asks PersonInfoActivity to show its default error message.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class PersonInfoErrorAction implements Action1 {
    PersonInfoErrorAction(PersonInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        activity.showDefaultError();
    }

    private final PersonInfoActivity activity;
}
