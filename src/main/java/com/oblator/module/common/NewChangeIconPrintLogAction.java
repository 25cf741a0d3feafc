package com.oblator.module.common;

import rx.functions.Action1;

final class NewChangeIconPrintLogAction implements Action1 {
   private final NewChangeIconActivity activity;

   /**
    * Ignores the emitted value and calls the static printLog.
    */
   public final void call(Object value) {
      NewChangeIconActivity.printLog();
   }

   NewChangeIconPrintLogAction(NewChangeIconActivity activity) {
      this.activity = activity;
   }
}
