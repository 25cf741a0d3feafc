package com.oblator.module.common;

import rx.functions.Action1;

/**
 * Error path of the save request: ignores the error and shows the unknown-error text.
 */
final class CurtainTypeSelectErrorAction implements Action1 {
    private final CurtainTypeSelectActivity activity;

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        this.activity.showUnknownError();
    }

    CurtainTypeSelectErrorAction(CurtainTypeSelectActivity instance) {
        this.activity = instance;
    }
}
