/*
 * Click handler that calls MainActivity.chooseAreaAfrica, whichever view was clicked, and passes
 * no value of its own.
 */
package com.oblator.module.common;

import android.view.View;

final class MainChooseAreaAfricaClickListener implements View.OnClickListener {
   private final MainActivity activity;

   MainChooseAreaAfricaClickListener(MainActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      this.activity.chooseAreaAfrica();
   }
}
