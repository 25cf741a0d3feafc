/*
 * Static helpers for the local network. They classify the active connection, compute the wifi
 * subnet's broadcast address and read the device MAC. They also check and convert IPv4 strings,
 * MAC strings, ten-character IDs and five-byte hex values. isValidIp leans on isDigits for each
 * segment, and ipToBytes leans on isValidIp. Both MAC paths end in macStringToBytes, and
 * byteToNetworkType folds getNetworkType's 0–3 codes into 0–2.
 */
package com.oblator.smartlivingcore;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.oblator.swit.oblator.R;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetworkUtils {
	/**
	 * Set true in the static block, so the instanceof check in getBroadcastAddress never runs.
	 */
	private static final boolean assertionsOff;

	static {
		assertionsOff = true;
	}

	// 0: not connected, 1: ethernet, 2: wifi, 3: any other connection
	public static byte getNetworkType(Context context) {
		if (context == null)
			return 0;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			if ((networkInfo == null)
					|| (networkInfo.getState() != NetworkInfo.State.CONNECTED)) {
				return 0;
			}
			// Any other connected type, such as mobile data, falls through to 3.
			switch (networkInfo.getType()) {
			case ConnectivityManager.TYPE_ETHERNET:
				return 1;
			case ConnectivityManager.TYPE_WIFI:
				return 2;				
			}
		} catch (Exception e) {
			// Any exception, such as a missing ConnectivityManager, is printed and reported as 0.
			e.printStackTrace();
			return 0;
		}
		return 3;
	}

	public static boolean isValidIp(String ip) {
		if (ip == null) {
			return false;
		}
		if (!ip.contains(".")) {
			return false;
		}
		String[] ips = ip.split("\\.");
		if (ips.length != 4) {
			return false;
		}
		if (!isDigits(ips[0]) || !isDigits(ips[1]) || !isDigits(ips[2])
				|| !isDigits(ips[3])) {// 检查每段IP是否为数字
			return false;
		}
		for (int i = 0; i < 4; i++) {
			int k;
			try {
				// A digit run too long for an int, such as "99999999999", makes parseInt throw,
				// and the address is rejected.
				k = Integer.parseInt(ips[i]);
			} catch (NumberFormatException e) {
				return false;
			}
			if (k < 0 || k > 255) {
				return false;
			}
		}
		return true;
	}

	public static byte[] ipToBytes(String ip) {
		byte[] bytes = null;
		if (isValidIp(ip)) {
			String[] ips = ip.split("\\.");
			bytes = new byte[4];
			for (int i = 0; i < 4; i++) {
				try {
					bytes[i] = (byte) (Integer.parseInt(ips[i]));
				} catch (Exception e) {
					return null;
				}
			}
		}
		return bytes;
	}

	
	/**
	 * True for 0x39–0x40, 0x41, 0x46, 0x48, 0x4B, 0x57, 0x58, 0xA1–0xA3, 0xA8 and 0xBF. Within
	 * 0x46–0x48 the parity test admits only even codes, so 0x47 is false.
	 */
	public static boolean isReservedType(int type) {
		if ((type == 0xA8)
		|| ((type >= 0xA1) && (type <= 0xA3))
		|| ((type >= 0x39) && (type <= 0x40))
		|| (((type >= 0x46) && (type <= 0x48))
		&& (type % 2 == 0))
		|| (type == 0x41)
		|| (type == 0x57)
		|| (type == 0xBF)
		|| (type == 0x3E)
		|| (type == 0x58)
		|| (type == 0x4B))
			return true;
		return false;
	}

	// Broadcast address of the current wifi subnet, derived from the DHCP info
	public static InetAddress getBroadcastAddress(Context ctx)
			throws UnknownHostException {
		// Without a context or DHCP info, this falls back to the lan_broadcast_host setting.
		if (ctx == null)
			return InetAddress.getByName(BaseApplication.getContext().getString(R.string.lan_broadcast_host));
		WifiManager wifiManager = (WifiManager) ctx
				.getSystemService(Context.WIFI_SERVICE);
		if (!assertionsOff) {
			if (!(wifiManager instanceof WifiManager)) {
				throw new AssertionError();
			}
		}
		DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
		if (dhcpInfo == null) {
			return InetAddress.getByName(ctx.getString(R.string.lan_broadcast_host));
		}
		int i = dhcpInfo.ipAddress & dhcpInfo.netmask;
		int j = i | (0xFFFFFFFF ^ dhcpInfo.netmask);
		byte[] bytes = new byte[4];
		// Shift binds tighter than &, so each step takes (j >> 8k) & 0xFF. The int's low byte
		// becomes the first octet.
		for (int k = 0;; k++) {
			if (k >= 4)
				return InetAddress.getByAddress(bytes);
			bytes[k] = ((byte) (0xFF & j >> k * 8));
		}
	}

	/**
	 * Needs exactly ten ASCII letters or digits: "AB12cd34EF" passes, while any symbol, space or
	 * non-ASCII letter fails.
	 */
	public static boolean isValidAlnumId(String id) {
		if (id == null) {
			return false;
		}
		if (id.length() != 10) {
			return false;
		}
		for (char ch : id.toCharArray()) {
			if (((('A' <= ch) && (ch <= 'Z'))
					|| (('a' <= ch) && (ch <= 'z'))
					|| (('0' <= ch) && (ch <= '9'))))
				continue;
			return false;
		}
		return true;
	}

	/**
	 * Returns six bytes: the real MAC when one is read, otherwise five zeros and a time-derived
	 * byte. From API 23 on, wlan0 is read directly.
	 */
	public static byte[] getMacAddress(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			return macStringToBytes(readWlan0Mac());

		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null) {
			// The last byte is (milliseconds / 250) mod 255, so it lies in 0–254; at 1000 ms it is
			// 4.
			return new byte[] { 0, 0, 0, 0, 0,
					(byte) ((System.currentTimeMillis() / 250L) % 255L) };
		}
		String mac = wifiManager.getConnectionInfo().getMacAddress();
		// A MAC or an already enabled radio ends the lookup here. Only a disabled radio with no
		// MAC reaches the enable step below.
		if ((mac != null) || (wifiManager.isWifiEnabled())) {
			if (mac != null)
				return macStringToBytes(mac);
			return new byte[] { 0, 0, 0, 0, 0,
					(byte) ((System.currentTimeMillis() / 250L) % 255L) };
		}

		// The MAC address can only be read with wifi switched on
		wifiManager.setWifiEnabled(true);
		mac = wifiManager.getConnectionInfo().getMacAddress();
		if (mac != null) {
			// Wifi is switched off again only when the retry found a MAC; otherwise the radio
			// stays enabled.
			wifiManager.setWifiEnabled(false);
			return macStringToBytes(mac);
		}
		byte[] aa = new byte[] { 0, 0, 0, 0, 0,
				(byte) ((System.currentTimeMillis() / 250) % 255) };

		StringBuilder sb = new StringBuilder();

		sb.append("phone_mac:").append(Arrays.toString(aa));
		return aa;
	}

	/**
	 * Builds uppercase colon-separated hex from wlan0's hardware address. A missing interface, a
	 * null address or any exception yields "02:00:00:00:00:00".
	 */
	private static String readWlan0Mac() {
		String aa = "02:00:00:00:00:00";
		try {
			List<NetworkInterface> ils = Collections
					.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface ni : ils) {
				if (!ni.getName().equalsIgnoreCase("wlan0")) {
					continue;
				}

				byte[] mac = ni.getHardwareAddress();
				if (mac == null) {
					return aa;
				}
				StringBuilder buf = new StringBuilder();
				for (byte b : mac) {
					// %02X prints a byte as unsigned, so -1 becomes "FF:". The trailing colon is
					// removed afterwards.
					buf.append(String.format("%02X:", b));
				}
				if (buf.length() > 0) {
					buf.deleteCharAt(buf.length() - 1);
				}
				new StringBuilder("new_f2:").append(buf.toString());
				return buf.toString();
			}
		} catch (Exception e) {
		}
		return aa;
	}

	/**
	 * Parses each colon part as hex into six bytes, so "AA:BB:CC:DD:EE:FF" gives {-86, -69, -52,
	 * -35, -18, -1}. Fewer parts leave trailing zeros.
	 */
	private static byte[] macStringToBytes(String mac) {
		byte[] parsed = new byte[6];
		String[] parts = mac.split(":");
		byte[] result = new byte[6];
		for (int i = 0; i < parts.length; i++) {
			int j = Integer.parseInt(parts[i], 16);
			parsed[i] = ((byte) j);
			result[i] = parsed[i];
		}
		return result;
	}

	public static String getTimeZoneOffset() {
		// Gives the default zone's offset in RFC 822 form, such as "+0800".
		return new SimpleDateFormat("ZZ").format(new Date());
	}

	/**
	 * Decodes the first ten hex characters into five bytes, high nibble first, so "0A1B2C3D4E"
	 * gives {10, 27, 44, 61, 78}. A non-hex character leaves its nibble 0.
	 */
	public static byte[] hexStringToBytes(String hexString) {
		int i;
		int j;
		byte[] data = new byte[5];
		byte[] all = new byte[data.length * 2];
		try {
			char[] hex = hexString.toCharArray();
			for (int k = 0; k < all.length; k++) {
				switch (hex[k]) {
				case '0':
					i = 0;
					all[k] = (byte) i;
					break;
				case '1':
					i = 1;
					all[k] = (byte) i;
					break;
				case '2':
					i = 2;
					all[k] = (byte) i;
					break;
				case '3':
					i = 3;
					all[k] = (byte) i;
					break;
				case '4':
					i = 4;
					all[k] = (byte) i;
					break;
				case '5':
					i = 5;
					all[k] = (byte) i;
					break;
				case '6':
					i = 6;
					all[k] = (byte) i;
					break;
				case '7':
					i = 7;
					all[k] = (byte) i;
					break;
				case '8':
					i = 8;
					all[k] = (byte) i;
					break;
				case '9':
					i = 9;
					all[k] = (byte) i;
					break;
				case 'a':
				case 'A':
					i = 10;
					all[k] = (byte) i;
					break;
				case 'b':
				case 'B':
					i = 11;
					all[k] = (byte) i;
					break;
				case 'c':
				case 'C':
					i = 12;
					all[k] = (byte) i;
					break;
				case 'd':
				case 'D':
					i = 13;
					all[k] = (byte) i;
					break;
				case 'e':
				case 'E':
					i = 14;
					all[k] = (byte) i;
					break;
				case 'f':
				case 'F':
					i = 15;
					all[k] = (byte) i;
				}
			}
			for (j = 0; j < data.length; j++) {
				// "FF" gives 15*16+15 = 255, which the cast stores as -1.
				data[j] = (byte) (all[(2 * j)] * 16 + all[(1 + 2 * j)]);
			}
		} catch (Exception e) {
			// A null string, or one shorter than ten characters, throws before any byte is built,
			// so the zeroed array comes back.
			e.printStackTrace();
			return data;
		}
		return data;
	}

	/**
	 * Encodes the first five bytes as ten uppercase hex characters; negative bytes are lifted by
	 * 256 first, so -1 prints "FF".
	 */
	public static String bytesToHexString(byte[] data) {
		if (data == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		int j = data[0] < 0 ? 256 + data[0] : data[0];
		sb.append(hexDigit(j / 16) + hexDigit(j % 16));
		for (int i = 1; i < 5; i++) {
			int k = data[i] < 0 ? 256 + data[i] : data[i];
			sb.append(hexDigit(k / 16) + hexDigit(k % 16));
		}
		return sb.toString();
	}

	private static String hexDigit(int c) {
		switch (c) {
		case 0:
			return "0";
		case 1:
			return "1";
		case 2:
			return "2";
		case 3:
			return "3";
		case 4:
			return "4";
		case 5:
			return "5";
		case 6:
			return "6";
		case 7:
			return "7";
		case 8:
			return "8";
		case 9:
			return "9";
		case 10:
			return "A";
		case 11:
			return "B";
		case 12:
			return "C";
		case 13:
			return "D";
		case 14:
			return "E";
		case 15:
			return "F";
		}
		return null;
	}

	/**
	 * matches() must cover the whole string, so "12a" and "-1" fail; null or empty is false.
	 */
	public static boolean isDigits(String str) {
		if (str == null || TextUtils.isEmpty(str)) {
			return false;
		}
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}

	public static String intArrayToIp(int[] ips) {
		if (ips == null || ips.length != 4) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			int tmp = ips[i];
			if (!isDigits(String.valueOf(tmp))) {
				return null;
			}
			if (i != 3) {
				sb.append(tmp);
				sb.append(".");
			} else {
				sb.append(tmp);
			}
		}
		return sb.toString();
	}

	/**
	 * Ethernet (1) and other connections (3) both become 1, wifi (2) stays 2, and anything else
	 * becomes 0.
	 */
	public static int byteToNetworkType(byte networkType) {
		if (networkType == 0) {
			return 0;
		} else if (networkType == 1 || networkType == 3) {
			return 1;
		} else if (networkType == 2) {
			return 2;
		} else {
			return 0;
		}
	}
}
