/*
 * Click handler bound to one position at construction. Each click passes that position to
 * selectRightItem, so every position needs its own instance.
 */
package com.oblator.module.common;

import android.view.View;

final class NewChangeIconSelectRightClickListener implements View.OnClickListener {
   private final NewChangeIconActivity activity;
   private final int position;

   public final void onClick(View view) {
      this.activity.selectRightItem(this.position);
   }

   NewChangeIconSelectRightClickListener(NewChangeIconActivity activity, int position) {
      this.activity = activity;
      this.position = position;
   }
}
