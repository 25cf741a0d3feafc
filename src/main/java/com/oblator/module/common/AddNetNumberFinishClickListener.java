/*
 * Click handler that closes the L8ConfigAddNetNumber screen by calling finish on it and ignores
 * the clicked view.
 */
package com.oblator.module.common;

import android.view.View;

final class AddNetNumberFinishClickListener implements View.OnClickListener {
   private final L8ConfigAddNetNumber activity;

   AddNetNumberFinishClickListener(L8ConfigAddNetNumber activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      this.activity.finish();
   }
}
