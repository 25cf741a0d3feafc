/*
 * Back button of OblatorUrlActivity. It steps back through the homePage history while an earlier
 * page exists, and it finishes the activity only when no earlier page is left.
 */
package com.oblator.module.common;

import android.view.View;

final class OblatorUrlBackClickListener implements View.OnClickListener {
   private final OblatorUrlActivity activity;

   public final void onClick(View view) {
      OblatorUrlActivity activity = this.activity;
      if(activity.homePage.canGoBack()) {
         activity.homePage.goBack();
      } else {
         activity.finish();
      }

   }

   OblatorUrlBackClickListener(OblatorUrlActivity activity) {
      this.activity = activity;
   }
}
