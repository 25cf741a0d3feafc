package com.oblator.module.common;

import rx.functions.Action1;

final class LoginDoLoginAction implements Action1 {
   private final LoginActivity activity;
   private final int loginKind;

   LoginDoLoginAction(LoginActivity activity, int loginKind) {
      this.activity = activity;
      this.loginKind = loginKind;
   }

   /**
    * Runs doLogin with the login kind captured at construction (0 user name, 1 phone number,
    * other values Facebook). The emitted value is ignored.
    */
   public final void call(Object value) {
      this.activity.doLogin(this.loginKind);
   }
}
