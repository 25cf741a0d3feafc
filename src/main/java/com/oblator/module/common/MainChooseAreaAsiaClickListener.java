/*
 * Click listener bound to the main activity at construction; each click calls chooseAreaAsia, and
 * the clicked view is never read.
 */
package com.oblator.module.common;

import android.view.View;

final class MainChooseAreaAsiaClickListener implements View.OnClickListener {
   private final MainActivity activity;

   MainChooseAreaAsiaClickListener(MainActivity activity) {
      this.activity = activity;
   }

   /**
    * Click handler that picks the area through chooseAreaAsia.
    */
   public final void onClick(View view) {
      this.activity.chooseAreaAsia();
   }
}
