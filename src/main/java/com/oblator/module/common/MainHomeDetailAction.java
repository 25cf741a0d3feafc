/*
 * Rx callback that asks the Tuya home SDK for the details of the home whose id was captured at
 * construction, and ignores the emitted value.
 */
package com.oblator.module.common;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;

import rx.functions.Action1;

final class MainHomeDetailAction implements Action1 {
   private final MainActivity activity;
   /**
    * Fixed at construction, so every call of this instance queries the same home.
    */
   private final long homeId;

   public final void call(Object value) {
      // A fresh home instance is built from the stored id on each call.
      TuyaHomeSdk.newHomeInstance(this.homeId).getHomeDetail(new ITuyaHomeResultCallback() {
         public final void onSuccess(HomeBean home) {
         }

         public final void onError(String errorCode, String errorMessage) {
         }
      });
   }

   MainHomeDetailAction(MainActivity activity, long homeId) {
      this.activity = activity;
      this.homeId = homeId;
   }
}
