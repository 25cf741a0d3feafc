/*
 * Click listener bound to the main activity at construction; each click calls chooseAreaAustralia,
 * and the clicked view is never read.
 */
package com.oblator.module.common;

import android.view.View;

final class MainChooseAreaAustraliaClickListener implements View.OnClickListener {
   private final MainActivity activity;

   MainChooseAreaAustraliaClickListener(MainActivity activity) {
      this.activity = activity;
   }

   /**
    * Click handler that picks the area through chooseAreaAustralia.
    */
   public final void onClick(View view) {
      this.activity.chooseAreaAustralia();
   }
}
