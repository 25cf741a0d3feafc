/*
 * Cancel button of the scene-name dialog, which delegates to the static
 * AddSceneActivity.cancelDialog with the dialog captured at construction.
 */
package com.oblator.module.common;

import android.app.Dialog;
import android.view.View;

final class AddSceneNameCancelClickListener implements View.OnClickListener {
   private final Dialog dialog;

   AddSceneNameCancelClickListener(Dialog dialog) {
      this.dialog = dialog;
   }

   public final void onClick(View view) {
      AddSceneActivity.cancelDialog(this.dialog);
   }
}
