/*
 * Click handler that calls clearImage on NewChangeIconActivity and does not use the clicked view.
 */
package com.oblator.module.common;

import android.view.View;

final class NewChangeIconClearImageClickListener implements View.OnClickListener {
   private final NewChangeIconActivity activity;

   public final void onClick(View view) {
      this.activity.clearImage();
   }

   NewChangeIconClearImageClickListener(NewChangeIconActivity activity) {
      this.activity = activity;
   }
}
