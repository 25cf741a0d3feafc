/*
 * Click handler that calls saveNameAndIcon on NewChangeIconActivity and ignores which view was
 * clicked.
 */
package com.oblator.module.common;

import android.view.View;

final class NewChangeIconSaveClickListener implements View.OnClickListener {
   private final NewChangeIconActivity activity;

   NewChangeIconSaveClickListener(NewChangeIconActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      this.activity.saveNameAndIcon();
   }
}
