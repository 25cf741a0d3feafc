package com.oblator.camera;

import android.text.TextUtils;

import com.oblator.mqtt.MeshDeviceScanner;

final class MeshScanCallback implements MeshDeviceScanner.MessageListener {
   final CaptureActivity activity;

   MeshScanCallback(CaptureActivity activity) {
      this.activity = activity;
   }

   public final void onMessageReceived(String source, String message, int code) {
      // The lock keeps the message, code and source fields written together as one set.
      synchronized(this.activity.mqttLock) {
         // Null or empty messages are dropped, and so are messages with code 0.
         if(message != null && !TextUtils.isEmpty(message) && code != 0) {
            this.activity.extraInfo = message;
            this.activity.extraState = code;
            this.activity.host = source;
            // A status query starts only when queried is false and a MAC is known. The MAC is sent
            // lowercased.
            if(!this.activity.idQueriedFlag && this.activity.deviceMac != null) {
               this.activity.idQueriedFlag = true;
               this.activity.queryMeshStatus(new String[]{this.activity.deviceMac.toLowerCase()});
            }
         }
      }
   }

   /**
    * The same answer as parsed by the search: the device's HTTP port, which the mesh status query
    * (queryMeshStatus) posts to.
    */
   public final void onDeviceInfo(String mac, String ip, int port) {
      this.activity.port = port;
   }
}
