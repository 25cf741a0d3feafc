/*
 * Confirm listener for a one-field input dialog: the type fixed at construction picks which of the
 * activity's four text views receives the trimmed input (0 ip, 1 port, 2 user name, 3 password),
 * and the dialog is cancelled only once a value is accepted.
 */
package com.oblator.module.common;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.oblator.utils.DeviceUtils;

final class ChangeL8ServerInputConfirmListener
implements View.OnClickListener {
    private final ChangeL8ServerActivity activity;
    private final EditText input;
    private final int type;
    private final Dialog dialog;

    ChangeL8ServerInputConfirmListener(ChangeL8ServerActivity activity, EditText editText, int type, Dialog dialog) {
        this.activity = activity;
        this.input = editText;
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        String value = this.input.getText().toString().trim();
        // Empty or whitespace-only input shows a snackbar and leaves the dialog open.
        if (TextUtils.isEmpty(value)) {
            this.activity.showSnackbar("cannot be empty", 1);
            return;
        }
        if (this.type == 0) {
            this.activity.ipText.setText(value);
        } else if (this.type == 1) {
            int port;
            if (!DeviceUtils.isNumeric(value)) {
                this.activity.showSnackbar("Port should be integer from 0 - 65535", 1);
                return;
            }
            // parseInt runs only after isNumeric accepts the text; for example "8080" is stored,
            // while "70000" fails the range check and the dialog stays open.
            if ((port = Integer.parseInt(value)) < 0 || port > 65535) {
                this.activity.showSnackbar("Port should be integer from 0 - 65535", 1);
                return;
            }
            // The trimmed text is stored, not the parsed int.
            this.activity.portText.setText(value);
        } else if (this.type == 2) {
            this.activity.userNameText.setText(value);
        } else if (this.type == 3) {
            this.activity.userPassText.setText(value);
        }
        // A type outside 0 to 3 changes no field but still closes the dialog.
        this.dialog.cancel();
    }
}
