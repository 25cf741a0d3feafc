/*
 * Rx callback that ignores its value and resets the activity's loading state through clearLoading.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class AddNetNumberLoadErrorAction implements Action1 {
   private final L8ConfigAddNetNumber activity;

   AddNetNumberLoadErrorAction(L8ConfigAddNetNumber activity) {
      this.activity = activity;
   }

   public final void call(Object value) {
      this.activity.clearLoading();
   }
}
