/*
 * Handles a broadcast by bringing the app to the front and forwarding its "push_notice" extra.
 * When the "state" extra is "running", it opens the main screen directly and clears the activities
 * above it. Otherwise it starts the app's launcher activity, resetting the task if needed. An
 * action of "install_and_start" also opens the splash screen after that.
 */
package com.oblator.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblator.module.common.MainActivity;
import com.oblator.swit.oblator.CC3XSplashScreen;
import com.oblator.utils.DeviceUtils;

public class NotificationReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    String state = intent.getStringExtra("state");
    String pushNotice = intent.getStringExtra("push_notice");
    // Any state other than exactly "running", including a missing extra, takes the launcher path.
    if ((state != null) && (state.equals("running"))) {
      DeviceUtils.init();
      Intent mainIntent = new Intent(context, MainActivity.class);
      mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      mainIntent.putExtra("push_notice", pushNotice);
      context.startActivity(mainIntent);
    } else {
      DeviceUtils.init();
      Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
      launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
          | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
      launchIntent.putExtra("push_notice", pushNotice);
      context.startActivity(launchIntent);
    }
    // This check comes after the first activity has already been started, so for this action two
    // activities are launched.
    if (intent.getAction().equalsIgnoreCase("install_and_start")) {
      Intent splashIntent = new Intent(context, CC3XSplashScreen.class);
      // A new task is required to start an activity from a receiver's context.
      splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(splashIntent);
    }
  }
}
