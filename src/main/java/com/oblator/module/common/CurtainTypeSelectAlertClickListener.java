package com.oblator.module.common;

import android.app.AlertDialog;
import android.view.View;

/**
 * Holds only the dialog, not the activity, since dismissDialog is a static helper.
 */
final class CurtainTypeSelectAlertClickListener implements View.OnClickListener {
    private final AlertDialog dialog;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        CurtainTypeSelectActivity.dismissDialog(this.dialog);
    }

    CurtainTypeSelectAlertClickListener(AlertDialog reference) {
        this.dialog = reference;
    }
}
