/*
 * Rx error callback that casts the emitted value to Throwable and passes it to GroupEditActivity's
 * static logLoadError.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class GroupEditErrorCall implements Action1 {
    private final GroupEditActivity activity;

    GroupEditErrorCall(GroupEditActivity groupEditActivity) {
        this.activity = groupEditActivity;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        GroupEditActivity.logLoadError((Throwable) obj);
    }
}
