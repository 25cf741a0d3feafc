package com.oblator.module.common;

import rx.functions.Action1;

final class LoginDoLoginAction implements Action1 {
   private final LoginActivity activity;
   private final int position;

   LoginDoLoginAction(LoginActivity activity, int position) {
      this.activity = activity;
      this.position = position;
   }

   /**
    * Runs doLogin with the position captured at construction. The emitted value is ignored.
    */
   public final void call(Object value) {
      this.activity.doLogin(this.position);
   }
}
