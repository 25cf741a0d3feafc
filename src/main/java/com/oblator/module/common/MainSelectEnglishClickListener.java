/*
 * Click handler that calls MainActivity.selectEnglish and ignores which view was clicked.
 */
package com.oblator.module.common;

import android.view.View;

final class MainSelectEnglishClickListener implements View.OnClickListener {
   private final MainActivity activity;

   MainSelectEnglishClickListener(MainActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      this.activity.selectEnglish();
   }
}
