/*
 * Confirm button of the network-name dialog. It trims the typed name and refuses a name that
 * L8NetInfoDao already holds, showing a snackbar. Otherwise it starts SearchWifiActivity for a
 * result with the name and type 2, then cancels the dialog.
 */
package com.oblator.module.common;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.oblator.data.L8NetInfoDao;
import com.oblator.swit.oblator.R;

final class AddNetNumberNameConfirmClickListener implements View.OnClickListener {
   private final L8ConfigAddNetNumber activity;
   private final Dialog dialog;
   private final EditText input;

   AddNetNumberNameConfirmClickListener(L8ConfigAddNetNumber activity, EditText input, Dialog dialog) {
      this.activity = activity;
      this.input = input;
      this.dialog = dialog;
   }

   public final void onClick(View view) {
      String name = input.getText().toString().trim();
      // An empty or all-blank name is ignored, and the dialog stays open.
      if(!TextUtils.isEmpty(name)) {
         // On a duplicate the dialog stays open so that another name can be typed.
         if(L8NetInfoDao.getInstance().findNetInfo(name) != null) {
            activity.showSnackbar(activity.getResources().getString(R.string.nameexist), 1);
            return;
         }
         Intent intent = new Intent(activity, SearchWifiActivity.class);
         intent.putExtra("type", 2);
         intent.putExtra("net_name", name);
         activity.startActivityForResultWithAnim(intent, 2);
         dialog.cancel();
      }

   }
}
