/*
 * Static helpers that turn Android Wi-Fi info, raw bytes and MAC text into addresses; both address
 * helpers return null when InetAddress rejects the built string.
 */
package com.oblator.smartlivingcore.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Network Util
 */

public final class NetworkUtils {

    // convert IPv4 address to 32 bits and transform to byte
    public static InetAddress getLocalIp(Context context)  {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wm.getConnectionInfo();

        int ipAddress = wifiInfo.getIpAddress();
        String ip = "";
        byte[] ipByte = new byte[4];

        for (int i = 0; i < ipByte.length; i++) { //from high byte to low byte

            // getIpAddress packs the first octet in the low byte; 0x0101A8C0 splits into {0x01,
            // 0x01, 0xA8, 0xC0}.
            ipByte[i] = (byte)((ipAddress >>> 8 * (3 - i)) & 0xFF);
        }

        for (int i = 3; i >= 0; i--) { //from low byte to high byte
            ip += (ipByte[i] & 0xFF);
            if (i > 0) ip += ".";
        }

        InetAddress localIp = null;
        try {
            localIp = InetAddress.getByName(ip);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        return localIp;
    }

    public static InetAddress bytesToIp(byte[] bypes, int offset, int count) {
        StringBuilder sb = new StringBuilder();
        int i = 0;

        while (i < count) {
            sb.append(Integer.toString(bypes[offset + i] & 0xff));

            if (i != count - 1) {
                sb.append('.');
            }
            i++;
        }

        InetAddress ip = null;
        try {
            ip = InetAddress.getByName(sb.toString());
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        return ip;
    }

    public static byte[] macToBytes(String mac) {
        String[] bs = mac.split(":");
        byte[] bytesMac = new byte[bs.length];
        for (int i = 0; i < bs.length; i++) {
            // Each colon-separated part is parsed as hex, so "0A:FF" gives {10, -1}; a non-hex
            // part throws NumberFormatException.
            bytesMac[i] = (byte) Integer.parseInt(bs[i], 16);
        }
        return bytesMac;
    }

}
