/*
 * Rx mapping step that drops its input and returns whatever MainActivity.logout produces.
 */
package com.oblator.module.common;

import rx.functions.Func1;

final class MainLogoutFunc implements Func1 {
   private final MainActivity activity;

   public final Object call(Object value) {
      return this.activity.logout();
   }

   MainLogoutFunc(MainActivity activity) {
      this.activity = activity;
   }
}
