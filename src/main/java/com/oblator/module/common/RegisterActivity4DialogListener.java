package com.oblator.module.common;

import com.qmuiteam.qmui.widget.dialog.b;

/**
 * Holds no state, so the one shared instance serves every dialog; the int argument is ignored.
 */
final class RegisterActivity4DialogListener implements com.qmuiteam.qmui.widget.dialog.c.a_2 {
    static final com.qmuiteam.qmui.widget.dialog.c.a_2 instance = new RegisterActivity4DialogListener();

    private RegisterActivity4DialogListener() {
    }

    @Override
    public final void a(b dialog, int i) {
        RegisterActivity4.dismissDialog(dialog);
    }
}
