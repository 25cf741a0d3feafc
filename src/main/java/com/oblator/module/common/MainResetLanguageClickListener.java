/*
 * Click listener bound to the main activity at construction; each click calls resetLanguage, and
 * the clicked view is never read.
 */
package com.oblator.module.common;

import android.view.View;

final class MainResetLanguageClickListener implements View.OnClickListener {
   private final MainActivity activity;

   MainResetLanguageClickListener(MainActivity activity) {
      this.activity = activity;
   }

   /**
    * Click handler that reverts the language through resetLanguage.
    */
   public final void onClick(View view) {
      this.activity.resetLanguage();
   }
}
