/*
 * Rx callback that ignores the emitted value and calls reloadGroupList on the group manager
 * activity.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class GroupManagerReloadCall implements Action1 {
    private final GroupManagerActivity activity;

    GroupManagerReloadCall(GroupManagerActivity groupManagerActivity) {
        this.activity = groupManagerActivity;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        this.activity.reloadGroupList();
    }
}
