/*
 * Click listener bound to the main activity at construction; each click calls
 * selectSimplifiedChinese, and the clicked view is never read.
 */
package com.oblator.module.common;

import android.view.View;

final class MainSelectSimplifiedChineseClickListener implements View.OnClickListener {
   private final MainActivity activity;

   MainSelectSimplifiedChineseClickListener(MainActivity activity) {
      this.activity = activity;
   }

   /**
    * Click handler that switches the language through selectSimplifiedChinese.
    */
   public final void onClick(View view) {
      this.activity.selectSimplifiedChinese();
   }
}
