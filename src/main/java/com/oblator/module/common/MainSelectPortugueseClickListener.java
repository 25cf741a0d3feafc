/*
 * Click listener bound to the main activity at construction; each click calls selectPortuguese,
 * and the clicked view is never read.
 */
package com.oblator.module.common;

import android.view.View;

final class MainSelectPortugueseClickListener implements View.OnClickListener {
   private final MainActivity activity;

   MainSelectPortugueseClickListener(MainActivity activity) {
      this.activity = activity;
   }

   /**
    * Click handler that switches the language through selectPortuguese.
    */
   public final void onClick(View view) {
      this.activity.selectPortuguese();
   }
}
