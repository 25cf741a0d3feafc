/*
 * Rx error callback that casts its value to Throwable, calls DeviceUtils.init and hides the
 * activity's loading indicator.
 */
package com.oblator.module.common;

import com.oblator.utils.DeviceUtils;

import rx.functions.Action1;

final class NewChangeIconErrorAction implements Action1 {
   private final NewChangeIconActivity activity;

   public final void call(Object value) {
      NewChangeIconActivity activity = this.activity;
      // A non-Throwable value throws here, and a null one throws on the next line, in both cases
      // before hideLoading runs.
      Throwable error = (Throwable)value;
      // the message is built but never passed on
      new StringBuilder("error:").append(error.getMessage());
      DeviceUtils.init();
      activity.hideLoading(1);
   }

   NewChangeIconErrorAction(NewChangeIconActivity activity) {
      this.activity = activity;
   }
}
