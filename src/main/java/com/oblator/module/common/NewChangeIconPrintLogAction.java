package com.oblator.module.common;

import rx.functions.Action1;

final class NewChangeIconPrintLogAction implements Action1 {
   private final NewChangeIconActivity activity;

   /**
    * Ignores the emitted value and calls the static logSaveDone.
    */
   public final void call(Object value) {
      NewChangeIconActivity.logSaveDone();
   }

   NewChangeIconPrintLogAction(NewChangeIconActivity activity) {
      this.activity = activity;
   }
}
