/*
 * Manages the binding to MQTTService and holds the bound service, a message listener and a connect
 * callback. When the service connects, it takes the service from the LocalBinder, hands over the
 * stored listener, fires the callback if one is set, and calls DeviceUtils.init. On disconnect it
 * only calls DeviceUtils.init.
 */
package com.oblator.mqtt;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.oblator.utils.DeviceUtils;

public final class MQTTServiceConnection implements ServiceConnection {


    private final String tag="MQTTCONNET";
    private MQTTService service;
    private MQTTMessageListener messageListener;
    private ConnectionCallback connectionCallback;

    public interface ConnectionCallback {
        public void onConnected();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast requires the binder to be MQTTService.LocalBinder; any other binder throws
        // ClassCastException.
        service = ( (MQTTService.LocalBinder) binder).getService();
        service.setMessageListener(messageListener);
        if(connectionCallback!=null){
            connectionCallback.onConnected();
        }
        new StringBuilder("onServiceConnected_mqttService:").append(service);
        DeviceUtils.init();
    }

    public void setConnectionCallback(ConnectionCallback connectionCallback){
        this.connectionCallback = connectionCallback;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

        DeviceUtils.init();
    }

    public MQTTService getService() {
        return service;
    }

    /**
     * A listener set before binding is stored and applied in onServiceConnected; one set
     * afterwards is passed to the service at once.
     */
    public void setMessageListener(MQTTMessageListener messageListener) {
        this.messageListener = messageListener;
        if(service!=null) {
            service.setMessageListener(this.messageListener);
        }
    }

}
