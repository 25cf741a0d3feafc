/*
 * Click listener for the ok button of showConfirmDialog: it cancels the dialog, then passes the
 * tag object from construction to the activity's onDataReceived, which is how a subclass learns
 * the user confirmed.
 */
package com.oblator.base;

import android.app.AlertDialog;
import android.view.View;

final class DialogOkListener implements View.OnClickListener
{
    private final RxBaseActivity activity;
    private final AlertDialog dialog;
    private final View view;
    private final Object data;

    @Override
    public final void onClick(View v)
    {
        this.dialog.cancel();
        this.activity.onDataReceived(this.data);
    }

    DialogOkListener(RxBaseActivity activity, AlertDialog dialog, View view, Object data)
    {
        this.activity = activity;
        this.dialog = dialog;
        this.view = view;
        this.data = data;
    }
}
