/*
 * Rx mapping step that drops its input and returns the result of
 * MainPageStyleActivity.loadColors().
 */
package com.oblator.module.common;

import rx.functions.Func1;

final class PageStyleLoadFunc implements Func1 {
   private final MainPageStyleActivity activity;

   public final Object call(Object value) {
      return this.activity.loadColors();
   }

   PageStyleLoadFunc(MainPageStyleActivity activity) {
      this.activity = activity;
   }
}
