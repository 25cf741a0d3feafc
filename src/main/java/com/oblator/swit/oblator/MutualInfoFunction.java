/*
 * Rx mapping step that discards the upstream value and returns MutualActivity.mergeMatchedInfo for
 * the MutulInfo captured at construction.
 */
package com.oblator.swit.oblator;

import com.oblator.model.MutulInfo;

import rx.functions.Func1;

final class MutualInfoFunction implements Func1 {

    private final MutualActivity activity;
    private final MutulInfo info;

    MutualInfoFunction(MutualActivity activity, MutulInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public final Object call(Object any) {
        return activity.mergeMatchedInfo(info);
    }
}
