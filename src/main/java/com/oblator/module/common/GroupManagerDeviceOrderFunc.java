/*
 * Rx mapping function that discards its input and emits buildDeviceOrderRequest's result for the
 * group name captured at construction, so each instance targets one group name.
 */
package com.oblator.module.common;

import rx.functions.Func1;

final class GroupManagerDeviceOrderFunc implements Func1 {
    private final GroupManagerActivity activity;
    private final String text;

    GroupManagerDeviceOrderFunc(GroupManagerActivity groupManagerActivity, String groupName) {
        this.activity = groupManagerActivity;
        this.text = groupName;
    }

    @Override // rx.functions.Func1
    public final Object call(Object obj) {
        return this.activity.buildDeviceOrderRequest(this.text);
    }
}
