/*
 * Shows short toasts through the application context returned by MYApplication. Text can come from
 * a string, which is skipped when null or empty, or from a string resource id that is looked up
 * first.
 */
package com.oblator.seekbar;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.velmevan.demo.MYApplication;

public final class Toaster {
  public static void showToast(String text) {
    if (TextUtils.isEmpty(text)) return;
    Toast.makeText(MYApplication.getAppContext(), text, Toast.LENGTH_SHORT).show();
  }
  
  public static void showToastFromResource(int resId) {
    Context context = MYApplication.getAppContext();
    Toast.makeText(context, context.getResources().getString(resId), Toast.LENGTH_SHORT).show();
  }
}
