/*
 * Rx Action1 that captures an index and a fastjson JSONArray at construction and, when invoked,
 * ignores the emitted value and hands both, in that order, to the activity's restoreItems.
 */
package com.oblator.module.common;

import com.alibaba.fastjson.JSONArray;

import rx.functions.Action1;

final class AutomationEitApplyArrayAction
implements Action1<Object> {
    private final AutomationEitActivity activity;
    private final int index;
    private final JSONArray array;

    AutomationEitApplyArrayAction(AutomationEitActivity activity, int index, JSONArray array) {
        this.activity = activity;
        this.index = index;
        this.array = array;
    }

    @Override
    public final void call(Object object) {
        this.activity.restoreItems(this.index, this.array);
    }
}
