package com.oblator.module.common;

import android.view.View;

/**
 * Click handler that picks the area through chooseAreaAfrica.
 */
final class MainFourthClickListener implements View.OnClickListener {
   private final MainActivity activity;

   MainFourthClickListener(MainActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      this.activity.chooseAreaAfrica();
   }
}
