/*
 * Cancel button of the name dialog that cancels the dialog and then closes the soft keyboard
 * raised for the input field, through the activity's closeKeyBoard.
 */
package com.oblator.module.common;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

final class AddNetNumberDialogCancelClickListener implements View.OnClickListener {
   private final L8ConfigAddNetNumber activity;
   private final Dialog dialog;
   private final EditText input;

   public final void onClick(View view) {
      dialog.cancel();
      activity.closeKeyBoard(input);
   }

   /**
    * Parameter order here is activity, dialog, input, while the confirm listener takes input
    * before dialog.
    */
   AddNetNumberDialogCancelClickListener(L8ConfigAddNetNumber activity, Dialog dialog, EditText input) {
      this.activity = activity;
      this.dialog = dialog;
      this.input = input;
   }
}
