// Stand-in for libs.espressif.net.NetUtils (Espressif libs, not served), with only the member the
// app calls.
package libs.espressif.net;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetUtils {

    private NetUtils() {
    }

    /**
     * Broadcast address of the Wi-Fi subnet from the DHCP lease (address | ~netmask);
     * the lan_broadcast_host setting when there is no Wi-Fi lease.
     */
    public static InetAddress getBroadcastAddress(Context context) throws UnknownHostException {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi == null ? null : wifi.getDhcpInfo();
        if (dhcp == null || dhcp.ipAddress == 0) {
            return InetAddress.getByName(context.getString(com.oblator.swit.oblator.R.string.lan_broadcast_host));
        }
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++) {
            quads[k] = (byte) (broadcast >> (k * 8)); // DhcpInfo holds the address low byte first
        }
        return InetAddress.getByAddress(quads);
    }
}
