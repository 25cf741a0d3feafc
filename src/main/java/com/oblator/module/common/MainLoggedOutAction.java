/*
 * Rx callback that ignores its value and lets MainActivity handle logout through onLoggedOut.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class MainLoggedOutAction implements Action1 {
   private final MainActivity activity;

   public final void call(Object value) {
      this.activity.onLoggedOut();
   }

   MainLoggedOutAction(MainActivity activity) {
      this.activity = activity;
   }
}
