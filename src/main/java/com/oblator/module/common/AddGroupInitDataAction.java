package com.oblator.module.common;

import rx.functions.Action1;

final class AddGroupInitDataAction implements Action1 {
    private final AddGroupActivity activity;

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        // The emitted value is ignored; initialisation always runs with the fixed argument 1.
        this.activity.hideLoading(1);
    }

    AddGroupInitDataAction(AddGroupActivity instance) {
        this.activity = instance;
    }
}
