package com.oblator.module.common;

import rx.functions.Action1;

/**
 * Rx callback that ignores the emitted value and only dismisses the dialog.
 */
final class CurtainTypeSelectDismissAction implements Action1 {
    private final CurtainTypeSelectActivity activity;

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        this.activity.dismissDialog();
    }

    CurtainTypeSelectDismissAction(CurtainTypeSelectActivity instance) {
        this.activity = instance;
    }
}
