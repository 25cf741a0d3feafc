/*
 * Passes each key event's key code to the activity's handleKeyCode. The boolean it returns decides
 * whether the key event is consumed.
 */
package com.oblator.module.tuya;

import android.view.KeyEvent;
import android.view.View;

final class LockAddTempPwdKeyListener implements View.OnKeyListener {

    private final LockAddTempPwdActivity activity;

    LockAddTempPwdKeyListener(LockAddTempPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return activity.handleKeyCode(keyCode);
    }
}
