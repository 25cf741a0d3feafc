package com.oblator.module.common;

import android.view.View;

/**
 * Click handler that picks the area through chooseAreaTest.
 */
final class MainChooseAreaTestClickListener implements View.OnClickListener {
   private final MainActivity activity;

   MainChooseAreaTestClickListener(MainActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      this.activity.chooseAreaTest();
   }
}
