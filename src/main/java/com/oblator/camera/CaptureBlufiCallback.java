/*
 * BluFi event listener that routes each event to the capture activity together with the configure
 * params fixed at construction.
 */
package com.oblator.camera;

import blufi.espressif.params.BlufiConfigureParams;

import com.oblator.mqtt.BlufiEvents;

final class CaptureBlufiCallback implements BlufiEvents.Listener {

    private final CaptureActivity activity;
    private final BlufiConfigureParams params;

    CaptureBlufiCallback(CaptureActivity activity, BlufiConfigureParams params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public final void onEvent(int event, String info, byte[] data, boolean flag) {
        // The fixed params go first, and the boolean flag argument is not passed on.
        activity.onBlufiEvent(params, event, info, data);
    }
}
