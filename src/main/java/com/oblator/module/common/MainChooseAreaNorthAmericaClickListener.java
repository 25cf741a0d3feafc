/*
 * Click listener bound to the main activity at construction; each click calls
 * chooseAreaNorthAmerica, and the clicked view is never read.
 */
package com.oblator.module.common;

import android.view.View;

/**
 * Click handler that picks the area through chooseAreaNorthAmerica.
 */
final class MainChooseAreaNorthAmericaClickListener implements View.OnClickListener {
   private final MainActivity activity;

   MainChooseAreaNorthAmericaClickListener(MainActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      this.activity.chooseAreaNorthAmerica();
   }
}
