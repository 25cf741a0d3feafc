package com.oblator.module.common;

import android.view.View;

final class MainSelectChineseClickListener implements View.OnClickListener {
   private final MainActivity activity;

   MainSelectChineseClickListener(MainActivity activity) {
      this.activity = activity;
   }

   /**
    * Click handler that switches the language through selectSimplifiedChinese.
    */
   public final void onClick(View view) {
      this.activity.selectSimplifiedChinese();
   }
}
