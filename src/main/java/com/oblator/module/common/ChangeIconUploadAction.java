/*
 * Rx Action1 that ignores the emitted value and calls uploadIcons on the held ChangeIconActivity.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class ChangeIconUploadAction
implements Action1<Object> {
    private final ChangeIconActivity activity;

    ChangeIconUploadAction(ChangeIconActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object object) {
        this.activity.uploadIcons();
    }
}
