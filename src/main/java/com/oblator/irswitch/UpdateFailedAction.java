package com.oblator.irswitch;

import rx.functions.Action1;

/**
 * Error callback for an update. It ignores the value, sets loading state 1, then shows a toast.
 */
final class UpdateFailedAction implements Action1 {
    private final IrMainActivity activity;

    UpdateFailedAction(IrMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object throwable) {
        activity.setLoadingState(1);
        activity.showToast("update failed, please retry", 1);
    }
}
