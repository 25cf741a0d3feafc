/*
 * Click handler that closes NewChangePwdActivity by calling finish and ignores the clicked view.
 */
package com.oblator.module.common;

import android.view.View;

final class NewChangePwdFinishClickListener implements View.OnClickListener {
   private final NewChangePwdActivity activity;

   public final void onClick(View view) {
      this.activity.finish();
   }

   NewChangePwdFinishClickListener(NewChangePwdActivity activity) {
      this.activity = activity;
   }
}
