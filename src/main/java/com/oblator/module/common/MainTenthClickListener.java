package com.oblator.module.common;

import android.view.View;

final class MainTenthClickListener implements View.OnClickListener {
   private final MainActivity activity;

   MainTenthClickListener(MainActivity activity) {
      this.activity = activity;
   }

   /**
    * Click handler that reverts the language through resetLanguage.
    */
   public final void onClick(View view) {
      this.activity.resetLanguage();
   }
}
