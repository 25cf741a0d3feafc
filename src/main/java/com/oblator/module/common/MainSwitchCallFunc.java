/*
 * Rx mapping step that ignores its input and returns sendSwitchCommandRx for the switch and byte
 * value fixed at construction. Because both fields are final, one instance always sends the same
 * command.
 */
package com.oblator.module.common;

import com.oblator.model.Switch;

import rx.functions.Func1;

final class MainSwitchCallFunc implements Func1 {
   private final MainActivity activity;
   private final Switch switchDevice;
   private final byte value;

   MainSwitchCallFunc(MainActivity activity, Switch switchDevice, byte value) {
      this.activity = activity;
      this.switchDevice = switchDevice;
      this.value = value;
   }

   public final Object call(Object input) {
      return this.activity.sendSwitchCommandRx(this.switchDevice, this.value);
   }
}
