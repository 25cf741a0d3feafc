/*
 * Sets up a camera on Wi-Fi by broadcasting the network name and password in a loop on a
 * background thread, while a radar animation and a one-second timer run on screen. Each round
 * sends the credentials, waits two seconds, then scans the LAN. The first scan that finds devices
 * stops the loop, the timer and the broadcast, and the radar is replaced by a list of the devices
 * found. Picking a device opens a password screen for a result. A positive answer is passed back
 * to this screen's caller, and this screen closes. The volatile configuring flag is shared by the
 * UI thread, the loop thread and onDestroy, and the loop stops when it turns false.
 */
package com.oblator.camera;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.oblator.data.SwitchDao;
import com.oblator.swit.oblator.BaseActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.views.RadarView;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.smartlink.SmarkLinkTool;
import com.ralnoto.sdk.tools.DeviceScanner;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ConfigureAnimationActivity extends BaseActivity implements DeviceListAdapter.OnDeviceSelectedListener {
   private TextView rightButton;
   private Toolbar toolbar;
   private String wifiName;
   private String wifiPassword;
   DeviceListAdapter adapter;
   /**
    * Counts the broadcast rounds the loop thread has started. onCreate resets it to 0.
    */
   private int configAttempts = 0;
   private String tag = "ConfiguraAnimationActivity";
   RadarView radarView;
   /**
    * Volatile so the loop thread sees writes made on the UI thread. The loop checks it only at the
    * top of each round.
    */
   volatile boolean configuring;
   private String folderName = null;
   private Timer timer = null;
   RecyclerView searchRecyclerView;
   /**
    * Holds the latest scan result. The loop thread writes it and a UI-thread runnable reads it.
    * The list adapter receives this same list.
    */
   volatile ArrayList<DeviceInfo> devices;
   TextView titleText;
   /**
    * Reset to 0 just before the timer is scheduled.
    */
   int tickCount;

   public ConfigureAnimationActivity() {
      this.configuring = false;
      this.tickCount = 0;
   }

   // The value argument is ignored; configuring is always cleared.
   static boolean stopConfiguring(ConfigureAnimationActivity activity, boolean value) {
      activity.configuring = false;
      return false;
   }

   /**
    * Request code 1 matches the launch in onDeviceSelected. The result is forwarded only on
    * RESULT_OK with a true "result" extra. Anything else leaves this screen open, so another
    * device can be picked.
    */
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      if(requestCode == 1 && resultCode == RESULT_OK) {
         boolean result = data.getBooleanExtra("result", false);
         if(result) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("result", result);
            this.setResult(RESULT_OK, resultIntent);
            this.finishWithoutTransition();
         }
      }

   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.camera_configuration_layout);
      this.toolbar = (Toolbar)this.findViewById(R.id.night_mode_toorbar);
      this.titleText = (TextView)this.findViewById(R.id.night_mode_title_text);
      this.rightButton = (TextView)this.findViewById(R.id.right_btn);
      this.searchRecyclerView = (RecyclerView)this.findViewById(R.id.search_camera_show_recycleview);
      this.setSupportActionBar(this.toolbar);
      ActionBar actionBar = this.getSupportActionBar();
      if(actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
         actionBar.setDisplayShowTitleEnabled(false);
      }

      this.rightButton.setVisibility(View.INVISIBLE);
      this.titleText.setText(this.getResources().getString(R.string.quick_configure));
      this.wifiName = this.getIntent().getStringExtra("wifi_name");
      this.wifiPassword = this.getIntent().getStringExtra("wifi_pwd");
      this.folderName = this.getIntent().getStringExtra("folder_name");
      // Must be true before the thread starts, or the while loop would exit at once.
      this.configuring = true;
      this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
         public final void onClick(View view) {
            ConfigureAnimationActivity.this.finish();
         }
      });
      new StringBuilder("wifi_name:").append(this.wifiName);
      DeviceUtils.init();
      this.configAttempts = 0;
      this.radarView = (RadarView)this.findViewById(R.id.radar_view);
      this.radarView.setVisibility(View.VISIBLE);
      this.searchRecyclerView.setVisibility(View.INVISIBLE);
      this.radarView.start();
      this.tickCount = 0;
      this.timer = new Timer();
      // The first tick comes after 1 s and then one comes every 1 s. The timer is cancelled by
      // onDestroy or onDevicesFound.
      this.timer.scheduleAtFixedRate(new CountdownTask(this), 1000L, 1000L);
      (new Thread(new Runnable() {
         // One round is a broadcast, a 2 s pause, then a LAN scan. The thread ends in one of two
         // ways: when configuring is false at the top of a round, or when a scan returns a
         // non-empty list.
         public final void run() {
            while(ConfigureAnimationActivity.this.configuring) {
               new StringBuilder("configStart:").append(ConfigureAnimationActivity.this.configAttempts);
               DeviceUtils.init();
               int result = SmarkLinkTool.StartSmartConnection(5, ConfigureAnimationActivity.this.wifiName, ConfigureAnimationActivity.this.wifiPassword);
               new StringBuilder("configEnd:").append(ConfigureAnimationActivity.this.configAttempts).append(",result:").append(result);
               DeviceUtils.init();
               ConfigureAnimationActivity.this.configAttempts++;
               try {
                  // An interrupt only prints the trace. The round still goes on to the scan.
                  Thread.sleep(2000L);
               } catch (InterruptedException e) {
                  e.printStackTrace();
               }

               new StringBuilder("searchStart:").append(ConfigureAnimationActivity.this.configAttempts);
               DeviceUtils.init();
               // Each round replaces the previous list. A null or empty result means another
               // round.
               ConfigureAnimationActivity.this.devices = DeviceScanner.getDeviceListFromLan(5);
               if(ConfigureAnimationActivity.this.devices != null && !ConfigureAnimationActivity.this.devices.isEmpty()) {
                  new StringBuilder("end_search:").append(ConfigureAnimationActivity.this.devices.get(0).getnDevID());
                  DeviceUtils.init();
                  // configuring is already false when this returns, so the while loop is not
                  // re-entered either way.
                  ConfigureAnimationActivity.onDevicesFound(ConfigureAnimationActivity.this);
                  return;
               }

               new StringBuilder("searchEnd:").append(ConfigureAnimationActivity.this.configAttempts);
               DeviceUtils.init();
            }

         }
      })).start();
   }

   /**
    * Clearing the flag stops the loop before its next round. A round already in progress still
    * runs its broadcast and scan to the end.
    */
   protected void onDestroy() {
      this.configuring = false;
      SmarkLinkTool.StopSmartConnection();
      if(this.timer != null) {
         this.timer.cancel();
      }

      if(this.radarView != null) {
         this.radarView.stop();
      }

      super.onDestroy();
   }

   /**
    * A device whose name is already stored in SwitchDao is refused with a snackbar. Otherwise the
    * password screen opens with request code 1, marked as a new setup.
    */
   public final void onDeviceSelected(DeviceInfo info) {
      if(SwitchDao.getInstance().hasSwitch(info.getStrName())) {
         this.showSnackbar(this.getResources().getString(R.string.deviceexist), 1);
      } else {
         Intent intent = new Intent(this, SearchCameraOkSetPassActivity.class);
         intent.putExtra("configure_new", true);
         intent.putExtra("info", info);
         // Only a non-null, non-empty folder name is forwarded.
         if(this.folderName != null && !TextUtils.isEmpty(this.folderName)) {
            intent.putExtra("folder_name", this.folderName);
         }

         this.startActivityForResultSafely(intent, 1);
      }
   }

   /**
    * Runs on the loop thread. It stops the flag, timer and broadcast right there, and posts the
    * view changes to the UI thread.
    */
   static void onDevicesFound(final ConfigureAnimationActivity activity) {
      activity.configuring = false;
      if(activity.timer != null) {
         activity.timer.cancel();
      }

      SmarkLinkTool.StopSmartConnection();
      activity.runOnUiThread(new Runnable() {
         public final void run() {
            // The list is checked again on the UI thread. If it is null or empty by then, the
            // screen just finishes.
            if(activity.devices != null && !activity.devices.isEmpty()) {
               activity.titleText.setText(activity.getResources().getString(R.string.quick_configure));
               ConfigureAnimationActivity.showDeviceList(activity);
               return;
            }

            activity.finish();
         }
      });
   }

   /**
    * Touches views, so it must run on the UI thread; onDevicesFound calls it from a posted
    * runnable. Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
    */
   static void showDeviceList(ConfigureAnimationActivity activity) {
      activity.searchRecyclerView.setVisibility(View.VISIBLE);
      activity.radarView.setVisibility(View.GONE);
      activity.adapter = new DeviceListAdapter(activity.devices, activity, activity);
      activity.searchRecyclerView.setAdapter(activity.adapter);
      LinearLayoutManager layoutManager = new LinearLayoutManager(activity, 1, false);
      activity.searchRecyclerView.setHasFixedSize(true);
      activity.searchRecyclerView.setItemAnimator(new DefaultItemAnimator());
      activity.searchRecyclerView.setLayoutManager(layoutManager);
   }

   /**
    * Ticks once a second; the timer thread cannot touch views, so each tick is posted to the UI
    * thread.
    */
   static final class CountdownTask extends TimerTask {
      /**
       * Strong reference to the activity, held for as long as the timer keeps this task.
       */
      final ConfigureAnimationActivity activity;

      CountdownTask(ConfigureAnimationActivity activity) {
         this.activity = activity;
      }

      /**
       * Each tick posts a fresh runnable that wraps this task.
       */
      public final void run() {
         this.activity.runOnUiThread(new ConfigureCountdownRunnable(this));
      }
   }
}
