package com.oblator.camera;

import android.app.Dialog;
import android.widget.EditText;

import java.util.List;

/**
 * OK of the name dialog: takes the typed name as the new room (or the device's name when there is
 * no room list).
 */
final class CaptureInputOkListener implements android.view.View.OnClickListener {
    private final CaptureActivity activity;
    private final EditText input;
    private final List roomList;
    private final Dialog dialog;

    CaptureInputOkListener(CaptureActivity activity, EditText input, List roomList, Dialog dialog) {
        this.activity = activity;
        this.input = input;
        this.roomList = roomList;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(android.view.View view) {
        activity.confirmInputName(input, roomList, dialog);
    }
}
