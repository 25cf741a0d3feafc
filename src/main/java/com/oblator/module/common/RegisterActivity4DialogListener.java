/*
 * Stateless dialog action reached only through the single static instance, since the constructor
 * is private; each click passes the clicked dialog to RegisterActivity4.dismissDialog.
 */
package com.oblator.module.common;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

final class RegisterActivity4DialogListener implements QMUIDialogAction.ActionListener {
    static final QMUIDialogAction.ActionListener instance = new RegisterActivity4DialogListener();

    private RegisterActivity4DialogListener() {
    }

    @Override
    public final void onClick(QMUIDialog dialog, int i) {
        RegisterActivity4.dismissDialog(dialog);
    }
}
