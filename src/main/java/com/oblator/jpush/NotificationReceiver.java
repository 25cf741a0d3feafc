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
    // Only the exact string "running" opens MainActivity directly. A missing or different state
    // goes through the package's launch intent instead. Both branches forward push_notice.
    if ((state != null) && (state.equals("running"))) {
      DeviceUtils.init();
      Intent mainIntent = new Intent(context, MainActivity.class);
      // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP
      mainIntent.setFlags(335544320);
      mainIntent.putExtra("push_notice", pushNotice);
      context.startActivity(mainIntent);
    } else {
      DeviceUtils.init();
      Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
      // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
      launchIntent.setFlags(337641472);
      launchIntent.putExtra("push_notice", pushNotice);
      context.startActivity(launchIntent);
    }
    // This check runs after either branch, so the splash screen starts on top of the activity just
    // started.
    if (intent.getAction().equalsIgnoreCase("install_and_start")) {
      Intent splashIntent = new Intent(context, CC3XSplashScreen.class);
      // 268435456 is FLAG_ACTIVITY_NEW_TASK, which is required to start an activity from a
      // receiver's context.
      splashIntent.addFlags(268435456);
      context.startActivity(splashIntent);
    }
  }
}
