/*
 * Success callback of the LAN switch command chains, run on the main thread after the controller
 * has sent the command.
 */
package com.oblator.module.home;

import rx.functions.Action1;

/**
 * Forwards any emitted item to the fragment's onCommandSent.
 */
final class DeviceHomeCommandSentAction implements Action1
{
    private final DeviceHomeFragment fragment;

    DeviceHomeCommandSentAction(DeviceHomeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object object)
    {
        // The emitted value is ignored; only the page shown is redrawn to await the device's
        // answer.
        fragment.onCommandSent();
    }
}
