/*
 * Click handler that closes the soft keyboard by passing the activity's rootView to closeKeyBoard,
 * whichever view was tapped.
 */
package com.oblator.module.common;

import android.view.View;

final class NewChangeIconHideKeyboardClickListener implements View.OnClickListener {
   private final NewChangeIconActivity activity;

   public final void onClick(View view) {
      NewChangeIconActivity activity = this.activity;
      activity.closeKeyBoard(activity.rootView);
   }

   NewChangeIconHideKeyboardClickListener(NewChangeIconActivity activity) {
      this.activity = activity;
   }
}
