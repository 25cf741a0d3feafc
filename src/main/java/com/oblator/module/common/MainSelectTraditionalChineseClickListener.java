/*
 * Click listener bound to the main activity at construction; each click calls
 * selectTraditionalChinese, and the clicked view is never read.
 */
package com.oblator.module.common;

import android.view.View;

final class MainSelectTraditionalChineseClickListener implements View.OnClickListener {
   private final MainActivity activity;

   MainSelectTraditionalChineseClickListener(MainActivity activity) {
      this.activity = activity;
   }

   /**
    * Click handler that switches the language through selectTraditionalChinese.
    */
   public final void onClick(View view) {
      this.activity.selectTraditionalChinese();
   }
}
