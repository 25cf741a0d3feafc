package com.oblator.module.common;

import android.app.AlertDialog;
import android.view.View;

/**
 * OK of a bind notice: hands the notice and the bound switch (mac, 0-based button slot, kind) to
 * onSwitchSelected.
 */
final class AddSceneOkClickListener implements View.OnClickListener {
    private final AddSceneActivity activity;
    private final AlertDialog dialog;
    private final String mac;
    private final int index;
    private final int type;

    AddSceneOkClickListener(AddSceneActivity activity, AlertDialog dialog, String mac, int index, int type) {
        this.activity = activity;
        this.dialog = dialog;
        this.mac = mac;
        this.index = index;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        activity.onSwitchSelected(dialog, mac, index, type);
    }
}
