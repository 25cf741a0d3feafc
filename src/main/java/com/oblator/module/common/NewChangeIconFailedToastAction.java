/*
 * Rx callback that ignores its value, hides NewChangeIconActivity's loading indicator and then
 * shows the fixed "update failed, please retry" snackbar.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class NewChangeIconFailedToastAction implements Action1 {
   private final NewChangeIconActivity activity;

   public final void call(Object value) {
      NewChangeIconActivity activity = this.activity;
      activity.hideLoading(1);
      activity.showSnackbar("update failed, please retry", 2);
   }

   NewChangeIconFailedToastAction(NewChangeIconActivity activity) {
      this.activity = activity;
   }
}
