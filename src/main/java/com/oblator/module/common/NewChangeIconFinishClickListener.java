/*
 * Click handler that closes NewChangeIconActivity by calling finish and ignores the clicked view.
 */
package com.oblator.module.common;

import android.view.View;

final class NewChangeIconFinishClickListener implements View.OnClickListener {
   private final NewChangeIconActivity activity;

   public final void onClick(View view) {
      this.activity.finish();
   }

   NewChangeIconFinishClickListener(NewChangeIconActivity activity) {
      this.activity = activity;
   }
}
