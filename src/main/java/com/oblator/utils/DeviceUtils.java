/*
 * Static helpers shared by the app's screens and services: Wi-Fi and network state, time and
 * time-zone encoding, hex and MAC conversion, permission and push-flag bit tests, settings-prompt
 * dialogs, last-known location, resend countdowns and device notifications. Most methods reach
 * system services through MYApplication.getAppContext(), so the application context must exist
 * before this class is first loaded, since the static initializer already uses it. Three static
 * fields carry state between calls: macBytes, filled once at class load; lastCallTime, read and
 * written by isIntervalElapsed; and sendCodeEntities, shared between startSendCodeCountdown and
 * the Timer threads it starts.
 */
package com.oblator.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.oblator.data.SwitchDao;
import com.oblator.model.SendCodeEntity;
import com.oblator.model.Switch;
import com.oblator.module.common.MainActivity;
import com.oblator.module.common.RegisterActivity3;
import com.oblator.module.tuya.LockRemoteOpenActivity;
import com.oblator.swit.oblator.CC3XSplashScreen;
import com.oblator.swit.oblator.R;
import com.velmevan.demo.MYApplication;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Holds only static members, so each field below is a single process-wide value seen by every
 * caller.
 */
public final class DeviceUtils {
	
	/**
	 * minimum interval between two calls, in milliseconds
	 */
	private final static long MAX_WAIT_TIME =500L;
	
	/**
	 * broadcast address
	 */
	public static String BROADCAST_IP = MYApplication.getAppContext().getString(R.string.lan_broadcast_host);

	/**
	 * Filled in place by parseMacToMacBytes during static initialization, one byte per
	 * colon-separated hex group; it is left as allocated when no address string is read.
	 */
	public static byte[] macBytes;

	/**
	 * Null until the first startSendCodeCountdown call creates it; each entry holds the seconds
	 * remaining for one key and the Timer currently driving that count.
	 */
	public static HashMap<String, SendCodeEntity> sendCodeEntities;


	static {
		// Allocated before any parsing because parseMacToMacBytes writes straight into this array
		// rather than returning one.
		macBytes = new byte[6];
		Context context = MYApplication.getAppContext().getApplicationContext();
		// On API 23 and above the address comes from SystemInfoUtils; below that it is read from
		// the WifiManager connection info.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			parseMacToMacBytes(SystemInfoUtils.getWlanMacAddress());
		}else{
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (wifi != null) {
				String mac0 = wifi.getConnectionInfo().getMacAddress();
				// With no address and Wi-Fi off, Wi-Fi is switched on and read again; if that read
				// is also null, Wi-Fi is switched back off after 500 ms and macBytes is not
				// filled.
				if(mac0 == null && !wifi.isWifiEnabled()){
					wifi.setWifiEnabled(true);
					String mac1 = wifi.getConnectionInfo().getMacAddress();
					if(mac1 != null){
						parseMacToMacBytes(mac1);
					}else{
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						wifi.setWifiEnabled(false);
					}
				}else{
					parseMacToMacBytes(mac0);
				}
			}
		}
	}

	//将时间戳格式化为日期字串

	public static String formatTimestamp(long timestamp,boolean second){
		// Formats with the default locale and time zone; second chooses the pattern with seconds
		// (19 characters) or without (16 characters).
		String format = "";
		if(second){
			format = "yyyy-MM-dd HH:mm:ss";
		}else{
			format = "yyyy-MM-dd HH:mm";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String dateStr = sdf.format(new Date(timestamp));
		return dateStr;
	}
	
	/**
	 * 根据时间字符串及指定的格式获取时间戳，获取失败则返回空字串
	 * @param dateString
	 * @param format
	 * @return
	 */
	public static String parseTimeToMillis(String dateString , String format){
		// The formatter is built inside the try, so a bad pattern is caught like a parse failure,
		// and both give the empty string. On success the epoch milliseconds come back as a decimal
		// string.
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
			Date date = simpleDateFormat.parse(dateString);
			long timeStamp = date.getTime();
			return String.valueOf(timeStamp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static void showTimeErrorDialog(Activity activity)
	{
		// The dialog can't be closed by Back or an outside touch; only its single OK action
		// dismisses it.
		if(activity == null) return;
		com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder builder = new com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(activity);
		builder.setTitle(activity.getResources().getString(R.string.system_time_error_title))
				.setMessage(activity.getResources().getString(R.string.system_time_error_tip))
				.addAction(0, activity.getResources().getString(R.string.softkey_ok), 2, (com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener)(dialog, index) -> {
					dialog.dismiss();
				}).setCancelable(false).setCanceledOnTouchOutside(false).create(R.style.QMUI_Dialog).show();
	}
	
	/**
	 * Time of the most recent isIntervalElapsed call, 0 before the first, so the first call always
	 * sees a gap far over 500 ms.
	 */
	private static long lastCallTime = 0;
	public static boolean isIntervalElapsed(){
        long start_time = System.currentTimeMillis();
        // lastCallTime is updated on both branches, so steady calls closer than 500 ms keep
        // failing: calls at 1000, 1400 and 1800 ms after a long pause return true, false, false,
        // because each gap is only 400 ms.
        if((start_time - lastCallTime) >= MAX_WAIT_TIME){
            lastCallTime = start_time;
            return true;
        }
        lastCallTime = start_time;
        return false;
    }
	
	public static String getWifiSsid(){
		Context context = MYApplication.getAppContext().getApplicationContext();
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifi != null) {
			WifiInfo wifiInfo = wifi.getConnectionInfo();
			if(wifiInfo != null){
				String name = wifiInfo.getSSID();
				// SSIDs of two characters or fewer are returned untouched; longer ones lose a
				// surrounding pair of double quotes, so "\"Home\"" becomes Home, while an unquoted
				// name comes back unchanged.
				if(name.length() <= 2){
					return name;
				}else {
					if (name.charAt(0) == '"' && name.charAt(name.length() - 1) == '"') {
						return name.substring(1, name.length() - 1);
					}
				}

				return name;
			}else{
				return "";
			}
		}else{
			return "";
		}
	}
	
	/**
	 * Returns false only on API 21 and above when the reported frequency lies outside 2400 to 2500
	 * MHz exclusive, for example 5180 gives false and 2412 gives true; every case where the band
	 * can't be read returns true.
	 */
	public static boolean is24GHzBand(){
		Context context = MYApplication.getAppContext().getApplicationContext();
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifi != null) {
			WifiInfo wifiInfo = wifi.getConnectionInfo();
			if(wifiInfo != null){
				//判断手机的版本
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
					int frequency = wifiInfo.getFrequency();// 获得AP频率
					// 这里的单位是MHz，如果是5G，这里是5xxx
					if (frequency > 2400 && frequency < 2500) { // 2.4G AP
						return true;
					}
					return false;
				}else{
					return true;
				}
			}else{
				return true;
			}
		}else{
			return true;
		}
	}

	
	/**
	 * Has an empty body; log(), debugLog() and trace() call it.
	 */
	public static void init() {

	}
	
	/**
	 * 兼容type的方法
	 * @param flags
	 * @return
	 */
	public static boolean isFlag1Enabled(int flags){
		// Tests bit 0 only, so 0 gives false here, unlike isFlag2Enabled and isFlag4Enabled;
		// hasManagePermit adds the zero case through isFlagZero.
		return (flags & 0x01) > 0;
	}
	
	
	public static boolean isFlagZero(int flags){
		return flags == 0;
	}
	
	
	public static boolean isFlag4Enabled(int flags){
		// Zero counts as granted: 0 and 0x04 give true, 0x01 gives false.
		return flags == 0 || ((flags & 0x04) > 0);
	}
	
	public static boolean isFlag2Enabled(int flags){
		// Zero counts as granted: 0 and 0x06 give true, 0x05 gives false.
		return flags == 0 || ((flags & 0x02) > 0);
	}
	
	/**
	 * The result always starts with "a"; a non-empty uuid adds "id" and the uuid, so "123" gives
	 * "aid123", and an empty one leaves just "a".
	 */
	public static String getAppUserId(){
		StringBuilder builder = new StringBuilder();
		builder.append("a");
		MYApplication app = (MYApplication)MYApplication.getAppContext().getApplicationContext();
		try {
			String uuid = app.getUuid();
			if(!TextUtils.isEmpty(uuid)){
				builder.append("id");
				builder.append(uuid);
			}
		} catch (Exception e) {
			e.printStackTrace();
			builder.append("id");
			builder.append(app.getUuid());
		}
		return builder.toString();
	}
	
	public static Message obtainMessage(){
		// Takes a Message from the platform's shared pool; pair it with recycleMessage once the
		// message is no longer used, since a recycled message may be handed out again.
		Message msg = Message.obtain();
		return msg;
	}
	
	public static void recycleMessage(Message msg){
		// A null message is ignored, so callers can pass whatever they hold.
		if(msg != null){
			msg.recycle();
		}
	}

	

	/**
	 * Each colon-separated group is parsed as base-16 and stored by position, so
	 * "AA:BB:CC:DD:EE:FF" puts 0xAA, read as the signed byte -86, into macBytes[0]. The local
	 * macAddr copy is only a staging value.
	 */
	private static void parseMacToMacBytes(String mac){
		String[] macAddrs = null;
		byte[] macAddr = new byte[6];
		macAddrs = mac.split(":");
		for (int index = 0; index < macAddrs.length; index++) {
			macAddr[index] = (byte) Integer.parseInt(macAddrs[index], 16);
			macBytes[index] = macAddr[index];
		}
	}
	
	/**
	 * Reports isAvailable() of the active network, not whether it is connected; no active network
	 * gives false.
	 */
	public static boolean isNetworkAvailable(){
		ConnectivityManager mgr = (ConnectivityManager) MYApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = mgr.getActiveNetworkInfo();
		return (networkInfo != null) && networkInfo.isAvailable();
	}
	
	/**
	 * 判断网络类型，0为未连接，1为以太网，2为wifi，3为其他
	 * @param context
	 * @return
	 */
	public static byte getNetworkType(Context context){
        // Only a network in state CONNECTED counts, so a connecting network returns 0; mobile or
        // any type other than Ethernet and Wi-Fi returns 3, and any exception returns 0.
        // toNetworkCode turns these codes into its own set.
        try{
            ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                switch(networkInfo.getType()) {
                    case ConnectivityManager.TYPE_ETHERNET:
                        return 1;
                    case ConnectivityManager.TYPE_WIFI:
                        return 2;
                    default:
                        return 3;
                }
            }
            return 0;
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }
	
	/**
	 * When no Switch is given it is looked up by MAC; both null, or a MAC with no stored switch,
	 * give 0.
	 */
	public static int getPushFlagType(Switch sw,String switchMac){
		if(sw == null && switchMac == null){
			return 0;
		}else{
			if(sw == null){
				sw = SwitchDao.getInstance().getSwitchByMac(switchMac);
				if(sw == null) return 0;
			}
			int type = 0;
			int pushFlag = sw.isPushFlag();
			// Bits are tested low to high, so the lowest set bit among 0x10, 0x20 and 0x40 wins:
			// 0x30 gives 1, 0x60 gives 2, 0x41 gives 3 and 0x01 gives 0.
			if( (pushFlag & 0x10) > 0 ){
				type = 1;
			}else if( (pushFlag & 0x20) > 0 ){
				type = 2;
			}else if( (pushFlag & 0x40) > 0){
				type = 3;
			}
			return type;
		}
	}
	
	/**
	 * 获得当前连接的BSSID
	 * @return
	 */
	public static String getBssid(){
		// Each failure case, including a null BSSID from the connection info, returns an empty
		// string, so callers never get null.
		Context context = MYApplication.getAppContext().getApplicationContext();
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifi != null) {
			WifiInfo wifiInfo = wifi.getConnectionInfo();
			if(wifiInfo != null){
				String bssid = wifiInfo.getBSSID();
				if(bssid == null){
					bssid = "";
				}
				return bssid;
			}else{
				return "";
			}
		}else{
			return "";
		}
	}

	
	/**
	 * Writes two upper-case hex characters per byte for the first length bytes, the first byte
	 * outside the loop; negative bytes are shifted by 256, so {0x0A, -1} with length 2 gives
	 * "0AFF". A null array returns null.
	 */
	public static String bytesToHex(byte[] uids, int length) {
        if (uids == null) {
            return null;
        }

        StringBuffer sb = new StringBuffer();

        int c = uids[0];
        if (uids[0] < 0) {
            c = 256 + uids[0];
        }
        sb.append(toHexChar(c / 16) + toHexChar(c % 16));

        for (int i = 1; i < length; i++) {
            c = uids[i];
            if (uids[i] < 0) {
                c = 256 + uids[i];
            }
            sb.append("" + toHexChar(c / 16) + toHexChar(c % 16));
        }
        return sb.toString();
    }

    /**
     * Colons are removed before decoding, so "AA:BB" becomes "AABB" and then {0xAA, 0xBB}; input
     * without colons, including null, goes to hexToBytes as it is, and null gives null.
     */
    public static byte[] parseMacToBytes(String mac){
        if(mac != null && mac.contains(":")){
            String macStr[] = mac.split(":");
            int bytesLength = macStr.length;

            StringBuilder macSBuilder = new StringBuilder();
            for(int i = 0; i < bytesLength; i++){
                macSBuilder.append(macStr[i]);
            }
            String hex = macSBuilder.toString();
            return hexToBytes(hex);
        }else {
            return hexToBytes(mac);
        }
    }
    
    /**
     * Produces six characters; each is a letter or a digit with equal chance, and a letter is
     * upper case (from 65) or lower case (from 97) with equal chance, offset by 0 to 25.
     */
    public static String generateRandomString(int length){
		String charOrNum = "";
		StringBuilder builder = new StringBuilder();
		Random random = new Random();
		for(int i = 0; i < 6; i++){
			charOrNum = (random.nextInt(2)%2)==0 ? "char" : "num";
			if("char".equalsIgnoreCase(charOrNum)){ 
				int choice = (random.nextInt(2)%2)==0 ? 65 : 97;
				builder.append((char)(choice+random.nextInt(26)));
			}else if("num".equalsIgnoreCase(charOrNum)){
				builder.append(String.valueOf(random.nextInt(10)));
			}			
		}
		return builder.toString();
	}

    /**
     * Null or odd-length input gives null, and an empty string gives an empty array. Each
     * character becomes a nibble in ret1; a character outside 0-9, a-f and A-F leaves its slot at
     * the array's default value.
     */
    public static byte[] hexToBytes(String hex) {
        if(hex == null || hex.length() % 2 != 0){
            return null;
        }
        int bytes = hex.length();
        byte[] ret = new byte[bytes / 2];
        byte ret1[] = new byte[bytes];
        try{
            char[] s = hex.toCharArray();
            for (int i = 0; i < bytes; i++) {
                switch (s[i]) {
                    case '0':
                        ret1[i] = 0;
                        break;
                    case '1':
                        ret1[i] = 1;
                        break;
                    case '2':
                        ret1[i] = 2;
                        break;
                    case '3':
                        ret1[i] = 3;
                        break;
                    case '4':
                        ret1[i] = 4;
                        break;
                    case '5':
                        ret1[i] = 5;
                        break;
                    case '6':
                        ret1[i] = 6;
                        break;
                    case '7':
                        ret1[i] = 7;
                        break;
                    case '8':
                        ret1[i] = 8;
                        break;
                    case '9':
                        ret1[i] = 9;
                        break;
                    case 'a':
                    case 'A':
                        ret1[i] = 0x0a;
                        break;
                    case 'b':
                    case 'B':
                        ret1[i] = 0x0b;
                        break;
                    case 'c':
                    case 'C':
                        ret1[i] = 0x0c;
                        break;
                    case 'd':
                    case 'D':
                        ret1[i] = 0x0d;
                        break;
                    case 'e':
                    case 'E':
                        ret1[i] = 0x0e;
                        break;
                    case 'f':
                    case 'F':
                        ret1[i] = 0x0f;
                        break;
                }
            }
            for (int j = 0; j < bytes / 2; j++) {
                // High nibble times 16 is narrowed to a byte before adding the low nibble: "1F"
                // gives 16 + 15 = 31, and "FF" gives (byte)240 = -16, then -16 + 15 = -1, which is
                // 0xFF.
                ret[j] = (byte) ((byte) (ret1[j * 2] * 0x10) + ret1[j * 2 + 1]);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

	public static String getServerIp(){
		// Area codes 6 and 7 from CC3XSplashScreen.getCurrentArea() select hosts written in the
		// code; every other area uses the lan_server_host string resource.
		if(CC3XSplashScreen.getCurrentArea() == 6){
			return "203.0.113.10";
		}else if(CC3XSplashScreen.getCurrentArea() == 7){
			return "192.168.0.189";
		}
		return MYApplication.getAppContext().getString(R.string.lan_server_host);
	}

	public static String getTimeZoneOffset(){
		// The "ZZ" pattern gives the default zone's current offset as sign plus four digits, for
		// example "+0800" or "-0530", including any daylight saving in effect now.
		SimpleDateFormat format=new SimpleDateFormat("ZZ");
		String timezone = format.format(new Date());
		return timezone;
	}
	
	public static String getTimeZoneId(){
		// The default time zone's identifier, such as "Europe/Paris".
		TimeZone tz = TimeZone.getDefault();
		return tz.getID();
	}
	
	/**
	 * Returns {hour, minutes} for the current offset; an offset that doesn't parse leaves both at
	 * 0, the same as "+0000".
	 */
	public static byte[] getTimeZoneBytes(){
		int hour = 0;
		int minutes = 0;
		byte[] bytes = new byte[2];

		String timeZone = getTimeZoneOffset();

		//东时区，比如东八区
		if(timeZone.startsWith("+")){
			// Strips the sign so isNumeric can check the remaining four digits before parseInt is
			// called.
			String ss = timeZone.replace("+", "").toString();
			ss = ss.trim();
			if(isNumeric(ss)){
				int timeInt = Integer.parseInt(ss);
				hour = timeInt / 100;
				minutes = timeInt % 100;
				// East offsets of 13 hours and above are shifted: +1300 gives hour 30 and +1400
				// gives 31, while +0800 stays 8.
				if(hour >= 13){
					hour = hour - 12 + 29;
				}
			}
		}else if(timeZone.startsWith("-")){
			String ss = timeZone.replace("-", "").toString();
			ss = ss.trim();
			if(isNumeric(ss)){
				int timeInt = Integer.parseInt(ss);
				// West offsets add 12 to the hour: -0500 gives {17, 0} and -0330 gives {15, 30}.
				hour = 12 + (timeInt / 100);
				minutes = timeInt % 100;
			}
		}

		bytes[0] = (byte) hour;
		bytes[1] = (byte) minutes;
		
		return bytes;
	}
	
	/**
	 * Builds "GMT", the sign, the unpadded hour, a colon and two-digit minutes from the same
	 * offset string getTimeZoneOffset reads: +0530 gives "GMT+5:30", -0800 gives "GMT-8:00".
	 */
	public static String getGmtOffsetString(){
		SimpleDateFormat format=new SimpleDateFormat("ZZ");
		String timezone = format.format(new Date());
		
		int hour = 0;
		int minutes = 0;
		String type = "";
		
		//东时区
		if(timezone.startsWith("+")){
			type = "+";
			String ss = timezone.replace("+", "").toString();
			ss = ss.trim();
			if(isNumeric(ss)){
				int timeInt = Integer.parseInt(ss);
				hour = timeInt / 100;
				minutes = timeInt % 100;				
			}
		}else if(timezone.startsWith("-")){ //西时区
			type = "-";
			String ss = timezone.replace("-", "").toString();
			ss = ss.trim();
			if(isNumeric(ss)){
				int timeInt = Integer.parseInt(ss);
				hour = timeInt / 100;
				minutes = timeInt % 100;
			}
		}

		StringBuilder builder = new StringBuilder();
		builder.append("GMT");
		builder.append(type);
		
		builder.append(String.valueOf(hour));
		builder.append(":");
		
		// Only minutes are zero-padded, so 5 becomes "05".
		if(minutes < 10){
			builder.append("0"+minutes);
		}else{
			builder.append(String.valueOf(minutes));
		}
		return builder.toString();
	}

	/**
	 *
	 * @param key sendCodeEntities hash key
	 * @param context RegisterActivity3-UI for add
	 */
	public static void startSendCodeCountdown(final String key, final Context context){

		// The map is created on first use, so later reads inside the timer task can assume it
		// exists.
		if(DeviceUtils.sendCodeEntities == null){
			DeviceUtils.sendCodeEntities = new HashMap<>();
		}
		final Timer timer = new Timer();

		int count = 60;
		// A new key starts at 60 seconds. For a known key the running timer is cancelled so only
		// one timer counts that key, and the count resumes one below the stored value.
		if(!DeviceUtils.sendCodeEntities.containsKey(key)){
			SendCodeEntity sendCodeEntity = new SendCodeEntity();
			sendCodeEntity.setCount(count);
			sendCodeEntity.setTimer(timer);
			DeviceUtils.sendCodeEntities.put(key, sendCodeEntity);
		}else {
			SendCodeEntity sendCodeEntity = DeviceUtils.sendCodeEntities.get(key);
			if(sendCodeEntity!=null){
				Timer timer_old = sendCodeEntity.getTimer();
				if(timer_old != null){
					timer_old.cancel();
				}
				count = sendCodeEntity.getCount() - 1;
				// A stored count of 0 gives -1 here, which restarts at 60; a stored 45 resumes at
				// 44.
				if(count < 0){
					count = 60;
				}
			}
			sendCodeEntity.setCount(count);
			sendCodeEntity.setTimer(timer);
		}

		// Shows the starting count at once; the first tick is one second later.
		if(context instanceof RegisterActivity3){
			((RegisterActivity3)context).showCountdown(DeviceUtils.sendCodeEntities.get(key).getCount());
		}
		// Each timer keeps its own tickCount, so countdowns of other keys do not advance it. As a
		// backstop the timer is cancelled after more than 60 ticks even if the count has not reached 0.
		timer.scheduleAtFixedRate(new TimerTask() {
			private int tickCount = 0;

			public void run() {
				// run() executes on the Timer's own background thread. From 60 the count reaches 0
				// on the sixtieth tick; the next tick resets the screen, cancels this timer and
				// stores 60 so the next call for this key starts fresh.
				if(DeviceUtils.sendCodeEntities.get(key).getCount() <= 0){
					if(context instanceof RegisterActivity3){
						// The screen is skipped once destroyed, while the count keeps going in the
						// shared map.
						boolean destroyed = ((RegisterActivity3)context).isDestroyed();
						if(!destroyed){
							((RegisterActivity3)context).resetCountdown();
						}
					}
					timer.cancel();
					DeviceUtils.sendCodeEntities.get(key).setCount(60);
				}else{
					int count = DeviceUtils.sendCodeEntities.get(key).getCount();
					DeviceUtils.sendCodeEntities.get(key).setCount(count-1);
					if(context instanceof RegisterActivity3){
						boolean destroyed = ((RegisterActivity3)context).isDestroyed();
						if(!destroyed){
							((RegisterActivity3)context).updateCountdown(DeviceUtils.sendCodeEntities.get(key).getCount());
						}
					}
					if(tickCount > 60){
						timer.cancel();
					}
					tickCount ++;
				}
			}
		}, 1000, 1000);
	}
	
	public static String getSystemLanguage(){
		// The default locale's language code, for example "en".
		String lang = Locale.getDefault().getLanguage();
		return lang;
	}
	
	/**
	 * 提示用户到应用详情页开启权限
	 */
	public static void showPermissionDialog(final Activity activity,String permission){
		// The title is the permission text passed in; OK opens this app's details screen in system
		// settings, and a failure to start it is ignored, while Cancel only closes the dialog.
		if(activity == null) return;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setTitle(permission)
		.setMessage(activity.getResources().getString(R.string.permission_total_tip))
		.setNegativeButton(R.string.cancel,null)
		.setPositiveButton(activity.getResources().getString(R.string.softkey_ok),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which_button)
			{
				dialog.dismiss();
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
				intent.setData(uri);
				try
				{
					activity.startActivity(intent);
				}
				catch (Exception e)
				{
					
				}
			}
		});
		builder.show();
	}

	/**
	 * Only the network location provider is checked. When it is on the method returns true; when
	 * it is off it returns false and, on API 27 and above, shows a dialog whose OK opens location
	 * settings with request code 887, so the result arrives in the activity's onActivityResult.
	 */
	public static boolean checkLocationService(final Activity activity, int codeL){
		boolean isOpenNetwork = false;
		LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		//通过WLAN或移动网络(3G/2G)确定的位置（也称作AGPS，辅助GPS定位。主要用于在室内或遮盖物（建筑群或茂密的深林等）密集的地方定位）
		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			isOpenNetwork = true;
		}

		if(!isOpenNetwork){
			if(activity != null && Build.VERSION.SDK_INT >= 27){ //弹框
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setTitle(activity.getResources().getString(R.string.location_service))
						.setMessage(activity.getResources().getString(R.string.location_ser_tip_wifi))
						.setNegativeButton(R.string.cancel,null)
						.setPositiveButton(activity.getResources().getString(R.string.softkey_ok),new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which_button)
							{
								Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								activity.startActivityForResult(intent, 887);
								dialog.dismiss();
							}
						});
				builder.show();
			}
		}else{ //位置打开的情况下
			return true;
		}
		return isOpenNetwork;
	}

	/**
	 * 从activity里调用
	 * @param activity
	 * @param codeL
	 * @param message
	 * @return
	 */
	public static boolean checkLocationServiceWithMessage(final Activity activity, int codeL ,String message){
		// Works like checkLocationService except that the dialog shows the caller's message, and
		// activity must be non-null because it is used before any check.
		boolean isOpenNetwork = false;
		LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		//通过WLAN或移动网络(3G/2G)确定的位置（也称作AGPS，辅助GPS定位。主要用于在室内或遮盖物（建筑群或茂密的深林等）密集的地方定位）
		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			isOpenNetwork = true;
		}

		if(!isOpenNetwork){
			if(Build.VERSION.SDK_INT >= 27){ //弹框
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setTitle(activity.getResources().getString(R.string.location_service))
						.setMessage(message)
						.setNegativeButton(R.string.cancel,null)
						.setPositiveButton(activity.getResources().getString(R.string.softkey_ok),new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which_button)
							{
								Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								activity.startActivityForResult(intent, 887);
								dialog.dismiss();
							}
						});
				builder.show();
			}
		}else{ //位置打开的情况下
			return true;
		}
		return isOpenNetwork;
	}

	/**
	 *	获取上次的位置经纬度 
	 * @return
	 */
	public static double[] getLastKnownLatLng(){
		// Requires both fine and coarse location permission, else null. Among all enabled
		// providers the cached fix with the smallest accuracy radius wins, so a 30 m network fix
		// loses to an 8 m GPS fix.
		double longitude = 0;
		double latitude = 0;

		Location bestLocation = null;
		Context context = MYApplication.getAppContext().getApplicationContext();
		
		if (android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			List<String> providers = locationManager.getProviders(true);
			if(providers == null){
				return null;
			}else if(providers.size() >0){
				for (String provider : providers) {
					Location location = locationManager.getLastKnownLocation(provider);
					if (location != null) {	
						if (bestLocation==null || location.getAccuracy() < bestLocation.getAccuracy()) {
							bestLocation = location;
						}
					}
				}
			}
		}else{
			return null;
		}

		// No enabled provider or no cached fix gives null.
		if (bestLocation == null) {
			return null;
		}
		
		latitude = bestLocation.getLatitude();
		longitude = bestLocation.getLongitude();

		// Note the order: longitude first, then latitude.
		return new double[] { longitude, latitude };
	}
	
	/**
	 *	从activity里获取获取当前位置经纬度 
	 * @return
	 */
	public static double[] getCurrentLatLng(final Activity activity){
		// Reads cached fixes only and starts no new location request. With permissions missing it
		// asks for both with request code 4 and returns null, so the answer comes through
		// onRequestPermissionsResult.
		if(activity == null) return null;
		double longitude = 0;
		double latitude = 0;
		
		Location bestLocation = null;
		Context context = MYApplication.getAppContext().getApplicationContext();
		
		if (android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// Fixes are read only while the network provider is enabled; otherwise a dialog that
			// can't be cancelled sends the user to location settings with request code 887, and
			// the method returns null.
			if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				List<String> providers = locationManager.getProviders(true);
				if(providers == null){
				}else if(providers.size() >0){
					for (String provider : providers) {
						Location location = locationManager.getLastKnownLocation(provider);
						if (location != null) {	
							if (bestLocation==null || location.getAccuracy() < bestLocation.getAccuracy()) {
								bestLocation = location;
							}
						}
					}
				}
			}else{
				if(activity != null && Build.VERSION.SDK_INT >= 0){ //弹框
					android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity)
							.setIcon(android.R.drawable.ic_dialog_info)
							.setTitle(activity.getResources().getString(R.string.tips))
							.setMessage(activity.getResources().getString(R.string.location_enable_tip))
							.setPositiveButton(activity.getResources().getString(R.string.config_label),new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which_button)
								{
									Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									activity.startActivityForResult(intent, 887);
									dialog.dismiss();
								}
							}).setCancelable(false);
					builder.show();
				}
			}
		}else{
			ActivityCompat.requestPermissions(activity,new String[]{
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION
			},4);
		}
		
		if (bestLocation == null) {
			return null;
		}
		
		latitude = bestLocation.getLatitude();
		longitude = bestLocation.getLongitude();

		return new double[] { longitude, latitude };
	}
	
	public static boolean isNetworkConnected(Context context) {
		// Same isAvailable() test as isNetworkAvailable, but through the given context.
		ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo= mgr.getActiveNetworkInfo();
		return (networkInfo != null) && networkInfo.isAvailable();
	}

	public static String buildImageUrl(String path,String fileName){
		// path and fileName are placed between fixed segments exactly as given, without encoding.
		String imageUrl = "http://" + MYApplication.getAppContext().getString(R.string.server_host) + "/sm/image/" + path + "/" + fileName;
		return imageUrl;
	}
	
	public static boolean isNumeric(String str){
		// Only ASCII digits pass: "0800" is true, while "+8", "" and null are false. The time-zone
		// methods rely on this before calling Integer.parseInt.
		if(str == null || TextUtils.isEmpty(str)){
			return false;
		}
		Pattern pattern = Pattern.compile("[0-9]*");
		boolean isNum = pattern.matcher(str).matches();
		if(!isNum){
			return false;
		}
		return true;
	}
	
	public static int toNetworkCode(byte type){
		// Maps getNetworkType codes: Ethernet (1) and other types (3) give 1, Wi-Fi (2) gives 2,
		// and 0 or any unknown value gives 0.
		if(type == 0){
			return 0;
		}else if(type == 1 || type == 3){
			return 1;
		}else if(type == 2){
			return 2;
		}
		return 0;
	}

	
	/**
	 * 判断是否是特殊的code
	 * @param code
	 * @return
	 */
	public static boolean isSpecialCode(int code){
		// True for exactly the eight listed values; any other code gives false.
		if(code == 151 ||
				code == 51 ||
				code == 49 ||
				code == 50 ||
				code == 42 ||
				code == 149 ||
				code == 147 ||
				code == 145
				) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Maps 0 to 15 to one upper-case hex digit and anything else to null; bytesToHex only passes 0
	 * to 15 because its value lies in 0 to 255 before dividing.
	 */
	private static String toHexChar(int i) {
        switch (i) {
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
	 * android 线程池 队列满了阻塞线程池
	 * @param corePoolSize
	 * @return
     */
	public static ThreadPoolExecutor createBlockingThreadPool(int corePoolSize){
		// corePoolSize workers are kept and take tasks from the queue in parallel.
		// A rejected task is put back on the queue, which blocks the submitting thread. An
		// interrupt while it waits is rethrown as a RuntimeException.
		return new ThreadPoolExecutor(corePoolSize, corePoolSize, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new RejectedExecutionHandler() {
			// Core and maximum sizes are both corePoolSize, so the thread count never exceeds it,
			// and the zero keep-alive applies only to threads above the core count, of which there
			// are none.
			@Override
			public void rejectedExecution(Runnable r, ThreadPoolExecutor executor ) {
				try {
					executor.getQueue().put( r ) ;
				} catch (InterruptedException e) {
					throw new RuntimeException( e );
				}
			}
		});
	}

	/**
	 * such as android to open phone manager management self start app interface
	 */
	public static void openAutoStartSettings(final Context context){
		// Chooses a manufacturer-specific settings activity by the lower-cased Build.MANUFACTURER
		// and falls back to this app's details page; up to three start attempts are made.
		String brand = android.os.Build.MANUFACTURER;
		Intent intent = new Intent();
		// NEW_TASK is needed because context may be a non-Activity context, such as the
		// application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //flag new activity

		try {
			ComponentName componentName = null;
			switch (brand.toLowerCase()) {
				case "huawei":
                    // For this manufacturer the component depends on the API level; below API 21
                    // none is set, so the details-page fallback below is used.
                    if (Build.VERSION.SDK_INT >= 28) {//huawei 9.0
                        componentName = ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity");
                    }else if (Build.VERSION.SDK_INT >= 26) {//huawei 8.0
                        componentName = ComponentName.unflattenFromString("com.huawei.systemmanager/.appcontrol.activity.StartupAppControlActivity");
                    }else if(Build.VERSION.SDK_INT >= 23){ //huawei 6.0
                        componentName = ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity");
                    }else if(Build.VERSION.SDK_INT >= 21){ //huawei 5.0
                        componentName = ComponentName.unflattenFromString("com.huawei.systemmanager/com.huawei.permissionmanager.ui.MainActivity");
                    }
					break;
				case "meizu":
					componentName = ComponentName.unflattenFromString("com.meizu.safe/.permission.SmartBGActivity");
					break;
				case "xiaomi":
					componentName = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
					break;
				case "samsung":
					componentName = ComponentName.unflattenFromString("com.samsung.android.sm/.app.dashboard.SmartManagerDashBoardActivity");
					break;
				case "oppo":
					componentName = new ComponentName("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity");
					break;
				case "vivo":
					// This branch sets a class name and extras instead of a component, so
					// componentName stays null.
					if(Build.MODEL.contains("Y85") && !Build.MODEL.contains("Y85A")||Build.MODEL.contains("vivo Y53L")){//vivo
						intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.PurviewTabActivity");
						intent.putExtra("packagename",context.getPackageName());
						intent.putExtra("tabId","1");
					}else{
						intent.setClassName("com.vivo.permissionmanager",
								"com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
						intent.setAction("secure.intent.action.softPermissionDetail");
						intent.putExtra("packagename",context.getPackageName());
					}
					break;
				case "360":
				case "yulong":
					componentName = new ComponentName("com.yulong.android.coolsafe", "com.yulong.android.coolsafe.ui.activity.autorun.AutoRunListActivity");
					break;
				case "oneplus":
					componentName = new ComponentName("com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity");
					break;
				case "letv":
					intent.setAction("com.letv.android.permissionautoboot");
					break;
				default:
					intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					Uri uri = Uri.fromParts("package", context.getPackageName(), null);
					intent.setData(uri);
					break;
			}

			// 没有指定组件时，跳转到应用详情页
			if (componentName != null) {
				intent.setComponent(componentName);
			} else {
				intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.fromParts("package", context.getPackageName(), null));
			}
			context.startActivity(intent);
		} catch (Exception e) {
			// When the first start throws, for example because the activity is missing, one
			// alternate screen is tried for two manufacturers and the details page for all others.
			try {
				intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //flag new activity
				switch (brand.toLowerCase()) {
					case "samsung":
						intent.setComponent(new ComponentName("com.samsung.android.sm_cn", "com.samsung.android.sm.ui.ram.AutoRunActivity"));
						break;
					case "meizu":
						intent.setComponent(ComponentName.unflattenFromString("com.meizu.safe/.permission.PermissionMainActivity"));
						break;
					default:
						intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						Uri uri = Uri.fromParts("package", context.getPackageName(), null);
						intent.setData(uri);
						break;
				}
				context.startActivity(intent);
			}catch (Exception ex){
				// Last attempt, the plain details page; an exception from this start reaches the
				// caller.
				intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //flag new activity
				intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", context.getPackageName(), null);
				intent.setData(uri);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * 显示通知栏信息
	 * @param context
	 * @param deviceType
	 * @param deviceSlaveMac
	 * @param title
	 * @param content
	 */
	public static void showDeviceNotification(Context context, int deviceType,String deviceSlaveMac,String title,String content){
		// Type 1 opens the remote-open screen with the MAC upper-cased, falling back to
		// MainActivity when the MAC is null. Every other type opens MainActivity.
		Intent intent = null;
		// 类型1代表门锁
		if(deviceType != 1){
			intent = new Intent(context, MainActivity.class);
		} else if(deviceType == 1) {
			if(deviceSlaveMac != null){
				intent = new Intent(context, LockRemoteOpenActivity.class);
				intent.putExtra("device_id",deviceSlaveMac.toUpperCase());
				intent.putExtra("type",deviceType);
			}else{
				intent = new Intent(context, MainActivity.class);
			}
		}

		// This timestamp is the notification's time, and after the cast below it is also its id
		// and the PendingIntent request code.
		long date = System.currentTimeMillis();
		//点击通知栏后跳转
		PendingIntent pendingIntent = null;
		// CLEAR_TOP closes activities above the target if it is already in the task, instead of
		// stacking a new copy on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		final NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		String channelId = "device_notification";
		// Channels exist from API 26; calling createNotificationChannel again with the same id
		// doesn't reset settings the user has changed.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(channelId, "device notification", NotificationManager.IMPORTANCE_HIGH);
			channel.setDescription("When your device is operated, this message will be sent to you");
			channel.enableLights(true);
			channel.setLightColor(Color.RED);
			channel.enableVibration(true);
			channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
			manager.createNotificationChannel(channel);
		}

		// Type 1 gets its own small icon; setPriority(1) is the high priority used before API 26,
		// where channels don't apply.
		NotificationCompat.Builder notification = new NotificationCompat.Builder(context, channelId)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.appicon))
				.setSmallIcon(deviceType == 1 ? (R.drawable.deviceicon31) : R.drawable.light_title)
				.setTicker(content)
				.setContentTitle((CharSequence) title)
				.setContentText(content)
				.setWhen(date)
				.setPriority(1)
				.setAutoCancel(true)
				.setOngoing(false)
				.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);

		// The cast keeps the low 32 bits of the millisecond time, so calls in different
		// milliseconds post separate notifications instead of replacing one, and
		// FLAG_UPDATE_CURRENT only reuses a PendingIntent with the same request code.
		int notifyID = (int) date;
		pendingIntent = PendingIntent.getActivity(context, notifyID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setContentIntent(pendingIntent);
		notification.setChannelId(channelId);
		//通过通知管理器，发通知
		manager.notify(notifyID, notification.build());

	}

	// Other names the screens use for helpers of this class.

	public static boolean isNetworkConnected() {
		// Uses the application context, so it gives the same answer as isNetworkAvailable.
		return isNetworkConnected(MYApplication.getAppContext().getApplicationContext());
	}

	/** Permit 0 is the owner; bit 0 grants management, bit 1 editing, bit 2 control. */
	public static boolean hasManagePermit(int permit) {
		// 0 and 1 give true; 6 gives false because bit 0 is clear.
		return isFlagZero(permit) || isFlag1Enabled(permit);
	}

	public static boolean hasEditPermit(int permit) {
		// 0 and 2 give true; 5 gives false.
		return isFlag2Enabled(permit);
	}

	public static boolean hasControlPermit(int permit) {
		// 0 and 4 give true; 3 gives false.
		return isFlag4Enabled(permit);
	}

	/** Bit 0 of the push flag: notifications on. */
	public static boolean isPushFlagOn(int pushFlag) {
		// 0x11 gives true; 0x10 gives false.
		return (pushFlag & 0x01) > 0;
	}

	/** A push type (bits 4 to 6 of the push flag) is set. */
	public static boolean isPushMode(int pushFlag) {
		// Covers 0x10, 0x20 and 0x40, the same bits getPushFlagType reads: 0x20 gives true, 0x01
		// gives false.
		return (pushFlag & 0x70) > 0;
	}

	// Trace points left in the screens; like init(), they record nothing.

	public static void log() {
		init();
	}

	public static void debugLog() {
		init();
	}

	public static void trace() {
		init();
	}
}
