package com.oblator.module.common;

import android.app.Dialog;
import android.view.View;

final class AddSceneDialogDeleteClickListener implements View.OnClickListener {
   private final Dialog dialog;

   AddSceneDialogDeleteClickListener(Dialog dialog) {
      this.dialog = dialog;
   }

   /**
    * Only cancels the dialog through cancelDialog. No activity reference is held.
    */
   public final void onClick(View view) {
      AddSceneActivity.cancelDialog(this.dialog);
   }
}
