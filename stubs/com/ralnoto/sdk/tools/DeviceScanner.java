// Stand-in for the camera SDK class com.ralnoto.sdk.tools.DeviceScanner (not in the tree): searches the
// phone's LAN for cameras. It sends the search text of the tree's DeviceLanUDPScanner
// ("NVDEVSEARCH^100") to the LAN (CameraLink.LAN_HOST/LAN_PORT: the loopback network of the camera
// stand-in; no broadcast) and reads one "NVDEVRESULT^100^..." line per camera that has joined the
// network, parsed with Functions.ParseDevice.
package com.ralnoto.sdk.tools;

import com.ralnoto.sdk.objects.DeviceAsSearch;
import com.ralnoto.sdk.objects.DeviceInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public final class DeviceScanner {

    private DeviceScanner() {
    }

    /** The cameras that answered within seconds (empty list when none did). */
    public static ArrayList<DeviceInfo> getDeviceListFromLan(int seconds) {
        ArrayList<DeviceInfo> list = new ArrayList<>();
        Socket socket = Functions.connectToServer(CameraLink.LAN_HOST, CameraLink.LAN_PORT, seconds * 1000);
        if (socket == null) return list;
        try {
            socket.setSoTimeout(seconds * 1000);
            OutputStream out = socket.getOutputStream();
            out.write("NVDEVSEARCH^100\n".getBytes(StandardCharsets.UTF_8));
            out.flush();
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.startsWith("NVDEVRESULT^")) continue;
                DeviceAsSearch device = Functions.ParseDevice(line);
                if (device == null) continue;
                device.setnOnLineStat(101);
                device.setlOnLineStatChaneTime(System.currentTimeMillis());
                list.add(device);
            }
        } catch (IOException ignored) {
        } finally {
            IOManager.closeSocket(socket);
        }
        return list;
    }
}
