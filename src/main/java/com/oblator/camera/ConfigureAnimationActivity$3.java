package com.oblator.camera;

import java.util.TimerTask;

final class ConfigureAnimationActivity$3 extends TimerTask {
   final ConfigureAnimationActivity this$0;

   ConfigureAnimationActivity$3(ConfigureAnimationActivity activity) {
      this.this$0 = activity;
   }

   public final void run() {
      // The timer thread cannot touch views, so each tick is posted to the UI thread.
      this.this$0.runOnUiThread(new ConfigureCountdownRunnable(this));
   }
}
