package com.oblator.camera;

import com.oblator.swit.oblator.R;

final class ConfigureAnimationActivity$4 implements Runnable {
   final ConfigureAnimationActivity val$activity;

   ConfigureAnimationActivity$4(ConfigureAnimationActivity activity) {
      this.val$activity = activity;
   }

   /**
    * Runs on the UI thread. The list is shown only when devices were found. A null or empty list
    * closes the screen.
    */
   public final void run() {
      if(this.val$activity.devices != null && !this.val$activity.devices.isEmpty()) {
         this.val$activity.titleText.setText(this.val$activity.getResources().getString(R.string.quick_configure));
         ConfigureAnimationActivity.showDeviceList(this.val$activity);
         return;
      }

      this.val$activity.finish();
   }
}
