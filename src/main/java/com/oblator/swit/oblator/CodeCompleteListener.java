/*
 * Handles the full code typed into a code input view. When the code is exactly "1111", it closes
 * the given dialog and asks the activity to send its current newPanId to its device, passing along
 * the view stored at construction.
 */
package com.oblator.swit.oblator;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.oblator.utils.views.CodeInputView;

final class CodeCompleteListener implements CodeInputView.OnCompleteListener {
    final MenuCenterActivity activity;
    final Dialog dialog;
    final View view;

    CodeCompleteListener(MenuCenterActivity activity, Dialog dialog, View view) {
        this.activity = activity;
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public final void onCodeComplete(String code) {
        if(code != null && !TextUtils.isEmpty(code)) {
            // Any other code, including an empty one, leaves the dialog open and sends nothing.
            if(code.equals("1111")) {
                this.dialog.cancel();
                this.activity.sendPanId(this.view, this.activity.device, this.activity.newPanId);
            }
        }
    }
}
