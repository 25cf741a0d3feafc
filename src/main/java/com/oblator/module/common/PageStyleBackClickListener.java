/*
 * Back click handler that stores the chosen page style through MainPageStyleActivity.saveStyle and
 * does not call finish itself.
 */
package com.oblator.module.common;

import android.view.View;

final class PageStyleBackClickListener implements View.OnClickListener {
   private final MainPageStyleActivity activity;

   PageStyleBackClickListener(MainPageStyleActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      this.activity.saveStyle();
   }
}
