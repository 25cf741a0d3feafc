/*
 * Dialog dismiss listener that keeps an EditText and, each time the dialog is dismissed, calls
 * DeviceUtils.init and then the activity's closeKeyBoard with that EditText, in that order.
 */
package com.oblator.module.common;

import android.content.DialogInterface;
import android.widget.EditText;

import com.oblator.utils.DeviceUtils;

final class AutomationEitKeyboardDismissListener
implements DialogInterface.OnDismissListener {
    private final AutomationEitActivity activity;
    private final EditText editText;

    AutomationEitKeyboardDismissListener(AutomationEitActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        DeviceUtils.init();
        this.activity.closeKeyBoard(this.editText);
    }
}
