/*
 * Runs when an AddSceneActivity dialog is dismissed. It calls DeviceUtils.init and then closes the
 * soft keyboard for the captured input field, whether the dialog was dismissed or cancelled.
 */
package com.oblator.module.common;

import android.content.DialogInterface;
import android.widget.EditText;

import com.oblator.utils.DeviceUtils;

final class AddSceneDismissListener implements DialogInterface.OnDismissListener {
   private final AddSceneActivity activity;
   private final EditText input;

   AddSceneDismissListener(AddSceneActivity activity, EditText input) {
      this.activity = activity;
      this.input = input;
   }

   public final void onDismiss(DialogInterface dialogInterface) {
      DeviceUtils.init();
      activity.closeKeyBoard(input);
   }
}
