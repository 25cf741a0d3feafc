package com.oblator.irswitch;

import rx.functions.Action1;

/**
 * Error callback for a delete. It ignores the value, sets loading state 1, then shows a toast.
 */
final class DeleteErrorAction implements Action1 {
    private final IrMainActivity activity;

    DeleteErrorAction(IrMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object throwable) {
        activity.setLoadingState(1);
        activity.showToast("Delete error", 1);
    }
}
