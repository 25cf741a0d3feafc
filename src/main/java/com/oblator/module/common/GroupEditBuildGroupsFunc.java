/*
 * Rx mapping function that discards its input and emits the result of the activity's buildGroups
 * in its place.
 */
package com.oblator.module.common;

import rx.functions.Func1;

final class GroupEditBuildGroupsFunc implements Func1 {
    private final GroupEditActivity activity;

    GroupEditBuildGroupsFunc(GroupEditActivity groupEditActivity) {
        this.activity = groupEditActivity;
    }

    @Override // rx.functions.Func1
    public final Object call(Object obj) {
        return this.activity.buildGroups();
    }
}
