/*
 * Watches a name field and, after every edit, sets the confirm row's text colour and whether the
 * row can be tapped, based on whether the field is empty.
 */
package com.oblator.camera;

import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblator.swit.oblator.R;

final class InputNameTextWatcher implements TextWatcher {
   /**
    * The watcher only changes the colour and clickability of these views.
    */
   final CaptureActivity activity;
   final TextView confirmText;
   final LinearLayout confirmLayout;

   InputNameTextWatcher(CaptureActivity activity, TextView confirmText, LinearLayout confirmLayout) {
      this.activity = activity;
      this.confirmText = confirmText;
      this.confirmLayout = confirmLayout;
   }

   /**
    * The confirm row can be tapped only while the field has text. The text colour changes along
    * with it, so the row's state can be seen.
    */
   public final void afterTextChanged(Editable editable) {
      // The whole text is tested without trimming, so a field holding only spaces counts as
      // non-empty and turns the row on.
      if(TextUtils.isEmpty(editable.toString())) {
         this.confirmText.setTextColor(ContextCompat.getColor(this.activity, R.color.blue_btn_bg_color));
         this.confirmLayout.setClickable(false);
      } else {
         this.confirmText.setTextColor(ContextCompat.getColor(this.activity, R.color.bg_color_new));
         this.confirmLayout.setClickable(true);
      }
   }

   /**
    * Only the final text matters, so the before and during hooks do nothing.
    */
   public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
   }

   public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
   }
}
