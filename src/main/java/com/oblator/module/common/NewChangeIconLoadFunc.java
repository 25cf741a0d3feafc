/*
 * Rx mapping step that drops its input and returns the result of
 * NewChangeIconActivity.prepareDevice().
 */
package com.oblator.module.common;

import rx.functions.Func1;

final class NewChangeIconLoadFunc implements Func1 {
   private final NewChangeIconActivity activity;

   NewChangeIconLoadFunc(NewChangeIconActivity activity) {
      this.activity = activity;
   }

   public final Object call(Object value) {
      return this.activity.prepareDevice();
   }
}
