/*
 * Click handler for the next step that calls startNetConfig on L8ConfigAddNetNumber and ignores
 * the clicked view.
 */
package com.oblator.module.common;

import android.view.View;

final class AddNetNumberNextClickListener implements View.OnClickListener {
   private final L8ConfigAddNetNumber activity;

   AddNetNumberNextClickListener(L8ConfigAddNetNumber activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      this.activity.startNetConfig();
   }
}
