/*
 * Dismiss listener that runs DeviceUtils.init and then calls the activity's closeKeyBoard with the
 * edit text captured at construction. Because it hooks dismissal, it runs however the dialog
 * closes, including when it is cancelled.
 */
package com.oblator.module.common;

import android.content.DialogInterface;
import android.widget.EditText;

import com.oblator.utils.DeviceUtils;

final class DeviceSortDismissListener implements DialogInterface.OnDismissListener {
    private final DeviceSortActivity activity;
    private final EditText editText;

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        DeviceUtils.init();
        this.activity.closeKeyBoard(this.editText);
    }

    DeviceSortDismissListener(DeviceSortActivity deviceSortActivity, EditText editText) {
        this.activity = deviceSortActivity;
        this.editText = editText;
    }
}
