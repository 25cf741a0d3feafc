/*
 * Click handler that opens the name-input dialog of L8ConfigAddNetNumber through
 * showInputNameDialog and ignores the clicked view.
 */
package com.oblator.module.common;

import android.view.View;

final class AddNetNumberAddClickListener implements View.OnClickListener {
   private final L8ConfigAddNetNumber activity;

   AddNetNumberAddClickListener(L8ConfigAddNetNumber activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      this.activity.showInputNameDialog();
   }
}
