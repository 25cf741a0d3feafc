package com.oblator.module.common;

import rx.functions.Action1;

final class MainRefreshAfterLogoutAction implements Action1 {
   private final MainActivity activity;

   /**
    * Rx callback that ignores its value and calls refreshAfterLogout.
    */
   public final void call(Object value) {
      this.activity.refreshAfterLogout();
   }

   MainRefreshAfterLogoutAction(MainActivity activity) {
      this.activity = activity;
   }
}
