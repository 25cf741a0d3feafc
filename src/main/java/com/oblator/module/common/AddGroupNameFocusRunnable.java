/*
 * Runnable that, when run, passes the activity's nameEdit field to that activity's openKeyBoard
 * method; it holds no other state.
 */
package com.oblator.module.common;

final class AddGroupNameFocusRunnable
implements Runnable {
    private final AddGroupActivity activity;

    AddGroupNameFocusRunnable(AddGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.openKeyBoard(this.activity.nameEdit);
    }
}
