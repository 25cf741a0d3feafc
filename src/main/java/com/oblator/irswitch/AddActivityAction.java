/*
 * Error callback that ignores the throwable and asks the add activity to show its generic error.
 */
package com.oblator.irswitch;

import rx.functions.Action1;

final class AddActivityAction implements Action1 {
    private final IrAddActivity addActivity;

    AddActivityAction(IrAddActivity addActivity) {
        this.addActivity = addActivity;
    }

    @Override
    public void call(Object throwable) {
        addActivity.showGenericError();
    }
}
