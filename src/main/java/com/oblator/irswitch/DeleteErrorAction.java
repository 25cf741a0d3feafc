package com.oblator.irswitch;

import rx.functions.Action1;

/**
 * Error callback for a delete. It ignores the value, hides the loading indicator, then shows a snackbar.
 */
final class DeleteErrorAction implements Action1 {
    private final IrMainActivity activity;

    DeleteErrorAction(IrMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object throwable) {
        activity.hideLoading(1);
        activity.showSnackbar("Delete error", 1);
    }
}
