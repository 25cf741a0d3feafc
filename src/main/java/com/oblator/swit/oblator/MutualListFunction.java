/*
 * Rx mapping step that ignores its input and returns the result of passing the captured id list to
 * MutualActivity.sendIdsToHost.
 */
package com.oblator.swit.oblator;

import java.util.List;

import rx.functions.Func1;

final class MutualListFunction implements Func1 {

    private final MutualActivity activity;
    private final List mids;

    MutualListFunction(MutualActivity activity, List mids) {
        this.activity = activity;
        this.mids = mids;
    }

    @Override
    public final Object call(Object o) {
        return activity.sendIdsToHost(mids);
    }
}
