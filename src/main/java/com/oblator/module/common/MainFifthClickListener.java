package com.oblator.module.common;

import android.view.View;

/**
 * Click handler that picks the area through chooseAreaTest.
 */
final class MainFifthClickListener implements View.OnClickListener {
   private final MainActivity activity;

   MainFifthClickListener(MainActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      this.activity.chooseAreaTest();
   }
}
