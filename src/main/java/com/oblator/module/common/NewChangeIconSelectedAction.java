/*
 * Rx callback that casts the emitted value to L7Control and passes it to the static logControl. A
 * value of another type throws ClassCastException.
 */
package com.oblator.module.common;

import com.oblator.model.L7Control;

import rx.functions.Action1;

final class NewChangeIconSelectedAction implements Action1 {
   private final NewChangeIconActivity activity;

   public final void call(Object value) {
      NewChangeIconActivity.logControl((L7Control)value);
   }

   NewChangeIconSelectedAction(NewChangeIconActivity activity) {
      this.activity = activity;
   }
}
