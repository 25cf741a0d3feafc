package com.oblator.irswitch;

import rx.functions.Action1;

/**
 * Error callback for an update. It ignores the value, hides the loading indicator, then shows a snackbar.
 */
final class UpdateFailedAction implements Action1 {
    private final IrMainActivity activity;

    UpdateFailedAction(IrMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object throwable) {
        activity.hideLoading(1);
        activity.showSnackbar("update failed, please retry", 1);
    }
}
