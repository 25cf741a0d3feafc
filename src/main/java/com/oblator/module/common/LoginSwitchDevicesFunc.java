/*
 * Rx mapping step that drops its input and returns the result of the static
 * LoginActivity.switchDevices for the stored flag.
 */
package com.oblator.module.common;

import rx.functions.Func1;

final class LoginSwitchDevicesFunc implements Func1 {
   private final boolean enabled;

   public final Object call(Object value) {
      return LoginActivity.switchDevices(this.enabled);
   }

   LoginSwitchDevicesFunc(boolean enabled) {
      this.enabled = enabled;
   }
}
