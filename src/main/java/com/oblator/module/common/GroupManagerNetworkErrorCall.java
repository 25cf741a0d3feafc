/*
 * Rx callback that ignores the emitted value and calls showNetworkError on the group manager
 * activity.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class GroupManagerNetworkErrorCall implements Action1 {
    private final GroupManagerActivity activity;

    GroupManagerNetworkErrorCall(GroupManagerActivity groupManagerActivity) {
        this.activity = groupManagerActivity;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        this.activity.showNetworkError();
    }
}
