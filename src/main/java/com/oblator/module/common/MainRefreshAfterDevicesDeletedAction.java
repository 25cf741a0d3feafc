package com.oblator.module.common;

import rx.functions.Action1;

final class MainRefreshAfterDevicesDeletedAction implements Action1 {
   private final MainActivity activity;

   /**
    * Rx callback that ignores its value and calls refreshAfterDevicesDeleted.
    */
   public final void call(Object value) {
      this.activity.refreshAfterDevicesDeleted();
   }

   MainRefreshAfterDevicesDeletedAction(MainActivity activity) {
      this.activity = activity;
   }
}
