/*
 * Rx callback that ignores its value and shows the login screen's connection-failure dialog
 * through showConnectFailureDialog.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class LoginConnectFailureAction implements Action1 {
   private final LoginActivity activity;

   public final void call(Object value) {
      this.activity.showConnectFailureDialog();
   }

   LoginConnectFailureAction(LoginActivity activity) {
      this.activity = activity;
   }
}
