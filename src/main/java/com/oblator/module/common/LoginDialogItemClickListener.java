/*
 * QMUI dialog action for LoginActivity that forwards the position fixed at construction, together
 * with the dialog, to onKeepDeviceSkip. The action index that QMUI passes in is not used.
 */
package com.oblator.module.common;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

final class LoginDialogItemClickListener implements QMUIDialogAction.ActionListener {
   private final LoginActivity activity;
   private final int position;

   LoginDialogItemClickListener(LoginActivity activity, int position) {
      this.activity = activity;
      this.position = position;
   }

   public final void onClick(QMUIDialog dialog, int index) {
      this.activity.onKeepDeviceSkip(this.position, dialog);
   }
}
