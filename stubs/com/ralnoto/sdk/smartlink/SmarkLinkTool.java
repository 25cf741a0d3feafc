// Stand-in for the camera SDK class com.ralnoto.sdk.smartlink.SmarkLinkTool (not in the tree): "smart
// link" hands the phone's Wi-Fi name and password to cameras waiting to be configured, which then join
// that network. Here the packet goes to the LAN of tools.CameraLink (the loopback network of the camera
// stand-in) as request 0x7007: Wi-Fi name at 4 (32 bytes), password at 36 (64 bytes); the answer gives
// how many waiting cameras took it (at 12).
package com.ralnoto.sdk.smartlink;

import com.ralnoto.sdk.tools.CameraLink;
import com.ralnoto.sdk.tools.Functions;

public final class SmarkLinkTool {
    private static volatile boolean running;

    private SmarkLinkTool() {
    }

    /**
     * Sends the credentials (up to tries times, a second apart, until a camera takes them). Returns
     * the number of cameras that took them, or -1 when the LAN can't be reached.
     */
    public static int StartSmartConnection(int tries, String ssid, String password) {
        running = true;
        byte[] request = new byte[CameraLink.REQUEST_SIZE];
        Functions.IntToBytes(CameraLink.SMART_LINK, request, 0);
        CameraLink.putText(request, 4, 32, ssid);
        CameraLink.putText(request, 36, 64, password);
        int result = -1;
        for (int i = 0; i < Math.max(tries, 1) && running; i++) {
            byte[] answer = CameraLink.exchange(CameraLink.LAN_HOST, CameraLink.LAN_PORT, request, CameraLink.REQUEST_SIZE);
            if (CameraLink.result(answer, CameraLink.SMART_LINK) == 256) {
                result = Functions.BytesToInt(answer, 12);
                if (result > 0) break;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return result;
    }

    public static void StopSmartConnection() {
        running = false;
    }
}
