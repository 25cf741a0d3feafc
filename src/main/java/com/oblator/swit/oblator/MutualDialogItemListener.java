/*
 * Dialog action listener that holds the edit-text dialog builder and the MutulInfo being renamed.
 * On click it passes both, plus the clicked QMUIDialog, to MutualActivity.applyNewName and ignores
 * the action index.
 */
package com.oblator.swit.oblator;

import com.oblator.model.MutulInfo;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

final class MutualDialogItemListener implements QMUIDialogAction.ActionListener {

    private final MutualActivity activity;
    private final QMUIDialog.EditTextDialogBuilder dialog;
    private final MutulInfo info;

    MutualDialogItemListener(MutualActivity activity, QMUIDialog.EditTextDialogBuilder dialog, MutulInfo info) {
        this.activity = activity;
        this.dialog = dialog;
        this.info = info;
    }

    @Override
    public final void onClick(QMUIDialog dialogInterface, int i) {
        activity.applyNewName(dialog, info, dialogInterface);
    }
}
