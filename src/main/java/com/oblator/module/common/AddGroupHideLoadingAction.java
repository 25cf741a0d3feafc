package com.oblator.module.common;

import rx.functions.Action1;

final class AddGroupHideLoadingAction implements Action1 {
    private final AddGroupActivity activity;

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        // The emitted value is ignored; the loading view shown by onNetworkAvailable is hidden.
        this.activity.hideLoading(1);
    }

    AddGroupHideLoadingAction(AddGroupActivity instance) {
        this.activity = instance;
    }
}
