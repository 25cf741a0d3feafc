/*
 * Click handler bound to one position at construction. Each click passes that position to
 * selectMiddleItem, so every position needs its own instance.
 */
package com.oblator.module.common;

import android.view.View;

final class NewChangeIconSelectMiddleClickListener implements View.OnClickListener {
   private final NewChangeIconActivity activity;
   private final int position;

   NewChangeIconSelectMiddleClickListener(NewChangeIconActivity activity, int position) {
      this.activity = activity;
      this.position = position;
   }

   public final void onClick(View view) {
      this.activity.selectMiddleItem(this.position);
   }
}
