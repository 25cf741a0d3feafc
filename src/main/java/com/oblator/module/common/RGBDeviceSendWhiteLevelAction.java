package com.oblator.module.common;

import rx.functions.Action1;

/**
 * Sends the color temperature and brightness fixed at construction to sendWhiteLevel each time call
 * runs; the argument is ignored.
 */
final class RGBDeviceSendWhiteLevelAction implements Action1 {
    RGBDeviceSendWhiteLevelAction(RGBDeviceActivity activity, int colorTemperature, int brightness) {
        this.activity = activity;
        this.colorTemperature = colorTemperature;
        this.brightness = brightness;
    }

    @Override
    public final void call(Object obj) {
        this.activity.sendWhiteLevel(this.colorTemperature, this.brightness);
    }

    private final RGBDeviceActivity activity;
    private final int brightness;
    private final int colorTemperature;
}
