/*
 * Rx callback that ignores its value and reports a server error through
 * LoginActivity.showServerError.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class LoginServerErrorAction implements Action1 {
   private final LoginActivity activity;

   public final void call(Object value) {
      this.activity.showServerError();
   }

   LoginServerErrorAction(LoginActivity activity) {
      this.activity = activity;
   }
}
