/*
 * Stateless dialog button listener shared as the single INSTANCE. Any click, at any position,
 * passes the clicked dialog to the static SceneSwitchSelectActivity.dismissDialog.
 */
package com.oblator.swit.oblator;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

final class SceneSwitchDialogAction implements QMUIDialogAction.ActionListener {
    static final QMUIDialogAction.ActionListener INSTANCE = new SceneSwitchDialogAction();

    /**
     * The private constructor keeps INSTANCE the only object of this class.
     */
    private SceneSwitchDialogAction() {
    }

    @Override
    public final void onClick(QMUIDialog dialog, int position) {
        SceneSwitchSelectActivity.dismissDialog(dialog);
    }
}
