/*
 * When a dialog is dismissed, calls DeviceUtils.init and then hides the soft keyboard using the
 * activity window's token, so a keyboard opened for the dialog's input does not stay on screen.
 */
package com.oblator.swit.oblator;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

import com.oblator.utils.DeviceUtils;

final class DismissListener implements DialogInterface.OnDismissListener {
    final MenuCenterActivity activity;
    final InputMethodManager inputManager;

    DismissListener(MenuCenterActivity activity, InputMethodManager inputManager) {
        this.activity = activity;
        this.inputManager = inputManager;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        DeviceUtils.init();
        this.inputManager.hideSoftInputFromWindow(this.activity.getWindow().peekDecorView().getWindowToken(), 0);
    }
}
