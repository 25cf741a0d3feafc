/*
 * Error callback that ignores the throwable and tells the main activity to show its unknown-error
 * message.
 */
package com.oblator.irswitch;

import rx.functions.Action1;

final class IrMainInitAction implements Action1 {
    private final IrMainActivity activity;

    IrMainInitAction(IrMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object throwable) {
        activity.showUnknownError();
    }
}
