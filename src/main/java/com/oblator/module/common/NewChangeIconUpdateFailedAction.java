/*
 * Rx callback that ignores its value, calls hideLoading(1) and then shows the same fixed "update
 * failed, please retry" snackbar.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class NewChangeIconUpdateFailedAction implements Action1 {
   private final NewChangeIconActivity activity;

   public final void call(Object value) {
      NewChangeIconActivity activity = this.activity;
      activity.hideLoading(1);
      activity.showSnackbar("update failed, please retry", 2);
   }

   NewChangeIconUpdateFailedAction(NewChangeIconActivity activity) {
      this.activity = activity;
   }
}
