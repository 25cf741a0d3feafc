/*
 * Rx callback that ignores its value and shows the connect_server_failed string in a snackbar.
 * Unlike the update-failure actions, it does not call hideLoading.
 */
package com.oblator.module.common;

import com.oblator.swit.oblator.R;

import rx.functions.Action1;

final class NewChangeIconServerFailedAction implements Action1 {
   private final NewChangeIconActivity activity;

   public final void call(Object value) {
      NewChangeIconActivity activity = this.activity;
      activity.showSnackbar(activity.getResources().getString(R.string.connect_server_failed), 1);
   }

   NewChangeIconServerFailedAction(NewChangeIconActivity activity) {
      this.activity = activity;
   }
}
