package com.oblator.module.common;

import android.view.View;

/**
 * Click handler that switches the language through selectEnglish.
 */
final class MainFirstClickListener implements View.OnClickListener {
   private final MainActivity activity;

   MainFirstClickListener(MainActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      this.activity.selectEnglish();
   }
}
