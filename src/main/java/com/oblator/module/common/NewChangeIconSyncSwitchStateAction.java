/*
 * Rx callback that ignores its value and calls syncSwitchState on NewChangeIconActivity.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class NewChangeIconSyncSwitchStateAction implements Action1 {
   private final NewChangeIconActivity activity;

   public final void call(Object value) {
      this.activity.syncSwitchState();
   }

   NewChangeIconSyncSwitchStateAction(NewChangeIconActivity activity) {
      this.activity = activity;
   }
}
