package com.oblator.camera;

import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblator.swit.oblator.R;

final class InputNameTextWatcher implements TextWatcher {
   final CaptureActivity this$0;
   final TextView val$confirmText;
   final LinearLayout val$linearLayout;

   InputNameTextWatcher(CaptureActivity activity, TextView confirmText, LinearLayout linearLayout) {
      this.this$0 = activity;
      this.val$confirmText = confirmText;
      this.val$linearLayout = linearLayout;
   }

   /**
    * The confirm row can be tapped only while the field has text. The text colour changes along
    * with it, so the row's state can be seen.
    */
   public final void afterTextChanged(Editable editable) {
      if(TextUtils.isEmpty(editable.toString())) {
         this.val$confirmText.setTextColor(ContextCompat.getColor(this.this$0, R.color.blue_btn_bg_color));
         this.val$linearLayout.setClickable(false);
      } else {
         this.val$confirmText.setTextColor(ContextCompat.getColor(this.this$0, R.color.bg_color_new));
         this.val$linearLayout.setClickable(true);
      }
   }

   public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
   }

   public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
   }
}
