/*
 * Rx callback that ignores its value and passes the name stored at construction to
 * MainActivity.onSyncFinished, so sync handling ends for that name.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class MainSyncErrorAction implements Action1 {
   private final MainActivity activity;
   private final String name;

   public final void call(Object value) {
      this.activity.onSyncFinished(this.name);
   }

   MainSyncErrorAction(MainActivity activity, String name) {
      this.activity = activity;
      this.name = name;
   }
}
