/*
 * Copies a compound button's checked state into LoginActivity through setKeepPassFlag, so each
 * toggle, on or off, updates the flag at once.
 */
package com.oblator.module.common;

import android.widget.CompoundButton;

final class LoginCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
   private final LoginActivity activity;

   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      this.activity.setKeepPassFlag(checked);
   }

   LoginCheckedChangeListener(LoginActivity activity) {
      this.activity = activity;
   }
}
