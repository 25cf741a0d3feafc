/*
 * Key listener for a dialog shown by NoticeActivity: a back-key press dismisses the dialog and
 * finishes the activity, while every other key event is left to default handling.
 */
package com.oblator.module.common;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.oblator.utils.DeviceUtils;

final class NoticeKeyListener implements DialogInterface.OnKeyListener {
    NoticeKeyListener(NoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        StringBuilder builder = new StringBuilder();
        builder.append("keycode:");
        builder.append(keyCode);
        builder.append(",event:");
        builder.append(keyEvent.getAction());
        DeviceUtils.init();
        // Only KEYCODE_BACK with ACTION_DOWN is consumed; key-up and other keys return false for
        // default handling.
        if (keyEvent.getKeyCode() != KeyEvent.KEYCODE_BACK || keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        // The dialog is dismissed before finish() so it is not left attached to an activity that
        // is closing.
        dialogInterface.dismiss();
        activity.finish();
        return true;
    }

    private final NoticeActivity activity;
}
