package com.oblator.module.common;

import android.view.View;

final class MainTwelfthClickListener implements View.OnClickListener {
   private final MainActivity activity;

   MainTwelfthClickListener(MainActivity activity) {
      this.activity = activity;
   }

   /**
    * Click handler that picks the area through chooseAreaEurope.
    */
   public final void onClick(View view) {
      this.activity.chooseAreaEurope();
   }
}
