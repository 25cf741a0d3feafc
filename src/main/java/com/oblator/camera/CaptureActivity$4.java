package com.oblator.camera;

import android.text.TextUtils;

import com.oblator.mqtt.MqttConnection;

final class CaptureActivity$4 implements MqttConnection.MessageListener {
   final CaptureActivity this$0;

   CaptureActivity$4(CaptureActivity activity) {
      this.this$0 = activity;
   }

   public final void onMessageReceived(String source, String message, int code) {
      // The lock keeps the message, code and source fields written together as one set.
      synchronized(this.this$0.mqttLock) {
         // Null or empty messages are dropped, and so are messages with code 0.
         if(message != null && !TextUtils.isEmpty(message) && code != 0) {
            this.this$0.mqttMessage = message;
            this.this$0.mqttCode = code;
            this.this$0.mqttSource = source;
            // A status query starts only when queried is false and a MAC is known. The MAC is sent
            // lowercased.
            if(!this.this$0.queried && this.this$0.deviceMac != null) {
               CaptureActivity.setQuerying(this.this$0, true);
               CaptureActivity.queryDeviceStatus(this.this$0, new String[]{this.this$0.deviceMac.toLowerCase()});
            }
         }
      }
   }
}
