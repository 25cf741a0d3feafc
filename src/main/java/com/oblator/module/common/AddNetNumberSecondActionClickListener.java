package com.oblator.module.common;

import android.view.View;

/**
 * Click handler that starts configuration through the activity's startNetConfig.
 */
final class AddNetNumberSecondActionClickListener implements View.OnClickListener {
   private final L8ConfigAddNetNumber activity;

   AddNetNumberSecondActionClickListener(L8ConfigAddNetNumber activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      this.activity.startNetConfig();
   }
}
