/*
 * Rx mapping function that discards its input and emits the result of the activity's
 * buildGroupOrderRequest in its place.
 */
package com.oblator.module.common;

import rx.functions.Func1;

final class GroupManagerGroupOrderFunc implements Func1 {
    private final GroupManagerActivity activity;

    GroupManagerGroupOrderFunc(GroupManagerActivity groupManagerActivity) {
        this.activity = groupManagerActivity;
    }

    @Override // rx.functions.Func1
    public final Object call(Object obj) {
        return this.activity.buildGroupOrderRequest();
    }
}
