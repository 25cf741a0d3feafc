/*
 * Confirm button of a notice dialog in AddSceneActivity, which passes the AlertDialog captured at
 * construction to onNoticeDismissed so the activity acts on that same dialog.
 */
package com.oblator.module.common;

import android.app.AlertDialog;
import android.view.View;

final class AddSceneDialogConfirmClickListener implements View.OnClickListener {
   private final AddSceneActivity activity;
   private final AlertDialog dialog;

   AddSceneDialogConfirmClickListener(AddSceneActivity activity, AlertDialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   public final void onClick(View view) {
      this.activity.onNoticeDismissed(this.dialog);
   }
}
