/*
 * Click handler that calls MainActivity.selectHebrew and ignores which view was clicked.
 */
package com.oblator.module.common;

import android.view.View;

final class MainSelectHebrewClickListener implements View.OnClickListener {
   private final MainActivity activity;

   MainSelectHebrewClickListener(MainActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      this.activity.selectHebrew();
   }
}
