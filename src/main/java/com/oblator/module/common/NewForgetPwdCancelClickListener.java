/*
 * Click handler that calls cancelPendingActions on NewForgetPwdActivity and does not read the
 * clicked view.
 */
package com.oblator.module.common;

import android.view.View;

final class NewForgetPwdCancelClickListener implements View.OnClickListener {
   private final NewForgetPwdActivity activity;

   public final void onClick(View view) {
      this.activity.cancelPendingActions();
   }

   NewForgetPwdCancelClickListener(NewForgetPwdActivity activity) {
      this.activity = activity;
   }
}
