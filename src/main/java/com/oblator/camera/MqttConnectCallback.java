package com.oblator.camera;

import android.text.TextUtils;

import com.oblator.mqtt.MeshDeviceScanner;

final class MqttConnectCallback implements MeshDeviceScanner.MessageListener {
   final CaptureActivity this$0;

   MqttConnectCallback(CaptureActivity activity) {
      this.this$0 = activity;
   }

   public final void onMessageReceived(String source, String message, int code) {
      // The lock keeps the message, code and source fields written together as one set.
      synchronized(this.this$0.mqttLock) {
         // Null or empty messages are dropped, and so are messages with code 0.
         if(message != null && !TextUtils.isEmpty(message) && code != 0) {
            this.this$0.extraInfo = message;
            this.this$0.extraState = code;
            this.this$0.host = source;
            // A status query starts only when queried is false and a MAC is known. The MAC is sent
            // lowercased.
            if(!this.this$0.idQueriedFlag && this.this$0.deviceMac != null) {
               this.this$0.idQueriedFlag = true;
               this.this$0.queryMeshStatus(new String[]{this.this$0.deviceMac.toLowerCase()});
            }
         }
      }
   }

   /**
    * The same answer as parsed by the search: the device's HTTP port, which the mesh status query
    * (queryMeshStatus) posts to.
    */
   public final void onDeviceInfo(String mac, String ip, int port) {
      this.this$0.port = port;
   }
}
