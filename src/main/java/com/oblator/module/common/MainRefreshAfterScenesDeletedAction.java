package com.oblator.module.common;

import rx.functions.Action1;

final class MainRefreshAfterScenesDeletedAction implements Action1 {
   private final MainActivity activity;

   /**
    * Rx callback that ignores its value and calls refreshAfterScenesDeleted.
    */
   public final void call(Object value) {
      this.activity.refreshAfterScenesDeleted();
   }

   MainRefreshAfterScenesDeletedAction(MainActivity activity) {
      this.activity = activity;
   }
}
