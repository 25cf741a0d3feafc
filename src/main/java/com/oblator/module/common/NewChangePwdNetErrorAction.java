/*
 * Rx callback that ignores its value and shows the network error through
 * NewChangePwdActivity.showNetError.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class NewChangePwdNetErrorAction implements Action1 {
   private final NewChangePwdActivity activity;

   public final void call(Object value) {
      this.activity.showNetError();
   }

   NewChangePwdNetErrorAction(NewChangePwdActivity activity) {
      this.activity = activity;
   }
}
