/*
 * Stores the seek bar position in the activity on every change, and sends it once when the finger
 * lifts.
 */
package com.oblator.camera;

import android.widget.SeekBar;

final class CurtainSeekBarListener implements SeekBar.OnSeekBarChangeListener {
   final CaptureActivity activity;

   CurtainSeekBarListener(CaptureActivity activity) {
      this.activity = activity;
   }

   public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
      this.activity.seekProgress = progress;
   }

   public final void onStartTrackingTouch(SeekBar bar) {
   }

   public final void onStopTrackingTouch(SeekBar bar) {
      // The cast keeps the low 8 bits, so progress above 127 becomes negative: 200 is sent as -56.
      byte value = (byte)this.activity.seekProgress;
      this.activity.sendSwitchValue(value);
   }
}
