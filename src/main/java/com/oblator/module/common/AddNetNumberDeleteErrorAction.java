/*
 * Rx callback for a failed request on L8ConfigAddNetNumber that ignores its value, shows the
 * connectnetandcheck string in a snackbar and then hides the loading indicator.
 */
package com.oblator.module.common;

import com.oblator.swit.oblator.R;

import rx.functions.Action1;

final class AddNetNumberDeleteErrorAction implements Action1 {
   private final L8ConfigAddNetNumber activity;

   public final void call(Object value) {
      activity.showSnackbar(activity.getResources().getString(R.string.connectnetandcheck), 1);
      activity.hideLoading(1);
   }

   AddNetNumberDeleteErrorAction(L8ConfigAddNetNumber activity) {
      this.activity = activity;
   }
}
