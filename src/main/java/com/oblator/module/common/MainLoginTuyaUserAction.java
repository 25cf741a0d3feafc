/*
 * Rx callback that ignores its value and starts the Tuya user login through
 * MainActivity.loginTuyaUser.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class MainLoginTuyaUserAction implements Action1 {
   private final MainActivity activity;

   public final void call(Object value) {
      this.activity.loginTuyaUser();
   }

   MainLoginTuyaUserAction(MainActivity activity) {
      this.activity = activity;
   }
}
