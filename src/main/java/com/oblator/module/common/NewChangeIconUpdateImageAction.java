/*
 * Rx callback that ignores its value and calls updateDeviceImage on NewChangeIconActivity.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class NewChangeIconUpdateImageAction implements Action1 {
   private final NewChangeIconActivity activity;

   public final void call(Object value) {
      this.activity.updateDeviceImage();
   }

   NewChangeIconUpdateImageAction(NewChangeIconActivity activity) {
      this.activity = activity;
   }
}
