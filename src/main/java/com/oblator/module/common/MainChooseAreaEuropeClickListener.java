/*
 * Click listener bound to the main activity at construction; each click calls chooseAreaEurope,
 * and the clicked view is never read.
 */
package com.oblator.module.common;

import android.view.View;

final class MainChooseAreaEuropeClickListener implements View.OnClickListener {
   private final MainActivity activity;

   MainChooseAreaEuropeClickListener(MainActivity activity) {
      this.activity = activity;
   }

   /**
    * Click handler that picks the area through chooseAreaEurope.
    */
   public final void onClick(View view) {
      this.activity.chooseAreaEurope();
   }
}
