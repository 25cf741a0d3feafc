/*
 * Handles the confirm button of a name dialog by keeping the activity, text field and dialog from
 * construction and passing the last two to applyName.
 */
package com.oblator.module.common;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

final class AddSceneNameConfirmClickListener implements View.OnClickListener {
   private final AddSceneActivity activity;
   private final Dialog dialog;
   private final EditText input;

   /**
    * The constructor takes input before dialog, while applyName also receives input first.
    */
   AddSceneNameConfirmClickListener(AddSceneActivity activity, EditText input, Dialog dialog) {
      this.activity = activity;
      this.input = input;
      this.dialog = dialog;
   }

   /**
    * The click hands the input and the dialog to applyName.
    */
   public final void onClick(View view) {
      this.activity.applyName(this.input, this.dialog);
   }
}
