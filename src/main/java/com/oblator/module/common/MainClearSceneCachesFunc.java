/*
 * Stateless Rx mapping step, shared through one static instance, that ignores its input and
 * returns MainActivity.deleteAllSceneData().
 */
package com.oblator.module.common;

import rx.functions.Func1;

final class MainClearSceneCachesFunc implements Func1 {
   static final Func1 instance = new MainClearSceneCachesFunc();

   private MainClearSceneCachesFunc() {}

   public final Object call(Object value) {
      return MainActivity.deleteAllSceneData();
   }
}
