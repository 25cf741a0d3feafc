/*
 * Rx callback that ignores the emitted value and asks the add-group activity to finish with its
 * result when invoked.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class AddGroupFinishCall implements Action1 {
    private final AddGroupActivity activity;

    AddGroupFinishCall(AddGroupActivity addGroupActivity) {
        this.activity = addGroupActivity;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        this.activity.finishWithResult();
    }
}
