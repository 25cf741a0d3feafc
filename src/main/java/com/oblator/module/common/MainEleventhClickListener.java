package com.oblator.module.common;

import android.view.View;

final class MainEleventhClickListener implements View.OnClickListener {
   private final MainActivity activity;

   MainEleventhClickListener(MainActivity activity) {
      this.activity = activity;
   }

   /**
    * Click handler that picks the area through chooseAreaAsia.
    */
   public final void onClick(View view) {
      this.activity.chooseAreaAsia();
   }
}
