/*
 * Click handler that commits the chosen area through MainActivity.applyAreaChange and does not
 * read the clicked view.
 */
package com.oblator.module.common;

import android.view.View;

final class MainApplyAreaChangeClickListener implements View.OnClickListener {
   private final MainActivity activity;

   MainApplyAreaChangeClickListener(MainActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      this.activity.applyAreaChange();
   }
}
