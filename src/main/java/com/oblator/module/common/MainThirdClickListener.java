package com.oblator.module.common;

import android.view.View;

/**
 * Click handler that picks the area through chooseAreaSouthAmerica.
 */
final class MainThirdClickListener implements View.OnClickListener {
   private final MainActivity activity;

   MainThirdClickListener(MainActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      this.activity.chooseAreaSouthAmerica();
   }
}
