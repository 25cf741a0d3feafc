/*
 * Rx callback that ignores its value and calls showNetErrorAgain, the second network-error path of
 * NewChangePwdActivity.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class NewChangePwdNetErrorAgainAction implements Action1 {
   private final NewChangePwdActivity activity;

   public final void call(Object value) {
      this.activity.showNetErrorAgain();
   }

   NewChangePwdNetErrorAgainAction(NewChangePwdActivity activity) {
      this.activity = activity;
   }
}
