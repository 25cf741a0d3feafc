/*
 * Groups unrelated helpers for time values, number and string formatting, input checks, location
 * permission and settings prompts, Wi-Fi scan names, the wlan0 MAC address and display units.
 * checkLocationPermission may request the permission with code 4, and ensureLocationEnabled may
 * show a dialog whose button opens settings with code 887. In both cases the method returns false,
 * and the activity learns the outcome later through its result callbacks. ensureLocationEnabled
 * and toHexString are instance methods; the rest are static.
 */
package com.oblator.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.oblator.swit.oblator.R;
import com.velmevan.demo.MYApplication;

import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public final class SystemInfoUtils {

	/**
	 * Created lazily and handed to every caller of getSharedTime, so one caller's changes are seen
	 * by the others; creation is not synchronized.
	 */
	private static Time sharedTime;
	
	/**
	 * All four callbacks are empty, so any updates delivered to this listener are ignored.
	 */
	LocationListener locationListener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
		
		@Override
		public void onProviderEnabled(String provider) {
		}
		
		@Override
		public void onProviderDisabled(String provider) {
		}
		
		@Override
		public void onLocationChanged(Location location) {
		}
	};
	
	public static void fixInputMethodLeak(Context destContext) {
	       if (destContext == null) {
	           return;
	       }
	
	       InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
	       if (imm == null) {
	           return;
	       }
	
	       String[] arr = new String[]{"mLastSrvView"};
	       for (int i = 0; i < arr.length; i++) {
	           String param = arr[i];
	           try {
	               // getDeclaredField searches only the manager's own runtime class; a missing
	               // field throws, is caught below, and leaves the manager untouched.
	               Field f = imm.getClass().getDeclaredField(param);
	               if (f == null) continue;
	               if (!f.isAccessible()) f.setAccessible(true);
	
	               Object obj_get = f.get(imm);
	               if (obj_get != null && obj_get instanceof View) {
	                   DeviceUtils.init();
	                   // The field is cleared only when it holds a View, dropping the manager's
	                   // reference to it.
	                   f.set(imm, null);
	               }
	            } catch(Exception e) {
	                e.printStackTrace();
	            }
	       }
	}
	
	public static Time getSharedTime() {
		if (sharedTime == null) 
			sharedTime = new Time();
		
		return sharedTime;
	}
	
	public static byte[] getCurrentTimeBytes() {
		final byte[] timeBuf = new byte[6];
	 	Time cTime = new Time();
	 	cTime.setToNow(); // 取得系统时间。

	 	// The year becomes its offset from 2000, and the 0-based month is shifted to 1 to 12;
	 	// weekDay keeps Time's numbering, with Sunday as 0.
	 	timeBuf[0] = (byte) (cTime.year % 2000);
	 	timeBuf[1] = (byte) (cTime.month + 1);
	 	timeBuf[2] = (byte) cTime.monthDay;
	 	timeBuf[3] = (byte) cTime.hour;
	 	timeBuf[4] = (byte) cTime.minute;
	 	timeBuf[5] = (byte) cTime.weekDay;
		
		return timeBuf;
	}

	/**
	 * 格式化时间为两位
	 */
	public static String formatTwoDigits(long time) {
		// Values below 10 get one leading zero, so 7 becomes "07" while 42 and 123 pass through
		// unchanged.
		String retTime = "";
		if (time < 10)
			retTime = "0" + time;
		else
			retTime = String.valueOf(time);

		return retTime;
	}
	
	public static String formatNumber(float num) {
		String s;
		// Values of 1000 or more are shown in thousands, so 1500 gives "1.5000k" and 12.5 gives
		// "12.5000"; Locale.US fixes the decimal point whatever the device language.
		if (num == 0.0F) {
			s = "0";
		} else if (num >= 1000F) {
			s = String.format(Locale.US, "%.4f", num / 1000F) + "k";
		} else {
			s = String.format(Locale.US, "%.4f", num);
		}
		return s;
	}

	public static boolean hasMultipleDots(String str) {
		int size = 0;
		char[] chars = str.toCharArray();
		for (char ch: chars) {
			if (ch == '.') {
				size++;
				if (size >= 2)
					return true;
			}
		}
		return false;
	}
	
	
	public static boolean checkLocationPermission(Activity context, int what) {
		boolean result = true;
		if (Build.VERSION.SDK_INT >= 23) {
			final String perm = "android.permission.ACCESS_FINE_LOCATION";
			// A result other than 0, the granted value, triggers the system prompt, and its answer
			// reaches the activity's permission callback with request code 4; below API 23 the
			// method returns true without checking.
			if (android.support.v4.content.ContextCompat.checkSelfPermission(context, perm) != 0) {
				ActivityCompat.requestPermissions(context, new String[]{perm}, 4);
	    		result = false;
			}
		}
		return result;
	}
	
    public boolean ensureLocationEnabled(Activity context, int what) {
		// 判断是否打开了网络定位
		final String osName = "network";
		LocationManager locationManager = 
				(LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	    // Only the network provider is checked, so GPS alone being on still counts as off here;
	    // below API 23 no dialog is shown, but false is still returned.
	    if (locationManager.isProviderEnabled(osName)) {
	        return true;
	    }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	        DialogInterface.OnClickListener listener = new LocationSettingsListener(this, context);
	        new AlertDialog.Builder(context)
	        		.setIcon(android.R.drawable.ic_dialog_info)
	        		.setTitle("location service")
		        	.setMessage("Please open the location service to get wifi name").setNegativeButton(R.string.cancel, null)
		        	.setPositiveButton("open", listener).show();
        }
	    return false;
    }
    
    
    
    // 去除数字、a、空格、| 和 . 以外的其他字符
    public static String stripInvalidChars(String str) throws PatternSyntaxException  {
        // For example, "12b.3x" becomes "12.3" and "a|b" becomes "a|".
        Pattern p = Pattern.compile("[^0-9a | \\.]");
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    public static String getTimeZoneName() {
    	TimeZone timeZone = TimeZone.getDefault();
    	return timeZone.getDisplayName(false, TimeZone.SHORT);
    }
    
    public static String getCurrentDateTime() {
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	return sdf.format(new Date(System.currentTimeMillis()));
    }

    public final String toHexString(byte[] byteArray) {
        // Only the first five bytes are read, producing ten uppercase hex digits, so callers must
        // pass at least five bytes.
        if (byteArray == null) {
            return null;
        }
        StringBuffer md5StrBuff = new StringBuffer();
        
        int value;
        // Negative bytes are lifted into 0 to 255: -1 becomes 255 and splits into 15 and 15,
        // giving "FF", while 26 gives "1A".
        if (byteArray[0] < 0) {
	        value = 256 + byteArray[0];
        } else {
        	value = byteArray[0];
        }
        
        md5StrBuff.append(SystemInfoUtils.toHexDigit(value / 16))
        		.append(SystemInfoUtils.toHexDigit(value % 16));
        for (int i=1; i<5; i++) {
        	if (byteArray[i] < 0) {
		        value = 256 + byteArray[i];
	        } else {
	        	value = byteArray[i];
	        }
            md5StrBuff.append(SystemInfoUtils.toHexDigit(value / 16))
            		.append(SystemInfoUtils.toHexDigit(value % 16));
        }
        return md5StrBuff.toString();
    }
 	
	private static final String toHexDigit(int value) {
		switch (value) {
		case 0 : 
			return "0";
		case 1 : 
			return "1";
		case 2 : 
			return "2";
		case 3 : 
			return "3";
		case 4 : 
			return "4";
		case 5 : 
			return "5";
		case 6 : 
			return "6";
		case 7 : 
			return "7";
		case 8 : 
			return "8";
		case 9 : 
			return "9";
		case 10 : 
			return "A";
		case 11 : 
			return "B";
		case 12 : 
			return "C";
		case 13 : 
			return "D";
		case 14 : 
			return "E";
		case 15 : 
			return "F";

		default:
			break;
		}
		return null;
	}
	
	public static boolean isNumeric(String str) {
		// Null and empty input are rejected first, because "[0-9]*" would accept the empty string;
		// only ASCII digits count, so "-1" and "1.5" are false.
		if(str==null || TextUtils.isEmpty(str)) {
			return false;
		}
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if( !isNum.matches() ) {
			return false;
		}
		return true;
	}
	
	/**
	 * 获取扫描到的附近Wifi网络的名称
	*/
	public static List<String> getWifiSsids() {
		WifiManager wm = (WifiManager) MYApplication.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// 扫描到附近的Wifi
		List<String> ssidList = new ArrayList<String>();
		// Returns an empty list when there is no Wi-Fi manager, no connection info or no stored
		// scan results; getScanResults reads the last completed scan, and SSIDs are added as
		// reported, duplicates included.
		if (wm != null && wm.getConnectionInfo() != null) {
			List<ScanResult> wifiScanList = wm.getScanResults();
			if(wifiScanList != null && wifiScanList.size() > 0) {
				for(ScanResult scanResult : wifiScanList) {
					DeviceUtils.init();
					ssidList.add(scanResult.SSID);
				}
			} else {
				DeviceUtils.init();
			}
		}
        return ssidList;
	}
	

	/**
	 * 获取手机的mac地址；
	 */
	public static String getWlanMacAddress() {
	    String new_f = "";
	    String new_f2 = "02:00:00:00:00:00";
	    try {
	    	List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
	        for (NetworkInterface nif : all) {
	            // Only the interface named wlan0, in any letter case, is read; if none exists or
	            // enumeration throws, the fixed fallback string is returned.
	            if (nif.getName().equalsIgnoreCase("wlan0")) {
	            	byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                    	DeviceUtils.init();
                        return new_f2;
                    }
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two uppercase hex digits plus a colon, and the
                        // trailing colon is then dropped, so six bytes give a 17-character string.
                        res1.append(String.format("%02X:",b));
                    }
                    if (res1.length() > 0)
                    	res1.deleteCharAt(res1.length() - 1);
                    new_f = res1.toString();
                    DeviceUtils.init();
                    return new_f;
	            }
	        }
	    }catch (Exception e) {
	    }
	    return new_f2;
	}

	public static int dpToPx(Context c, int dp) {
		Resources r = c.getResources();
		// Multiplies by the display density and truncates: 10 dp at density 1.5 gives 15, while 3
		// dp gives 4.5, which becomes 4.
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
	}

	public static void getTextBounds(Paint paint, String str, Rect bounds) {
		paint.getTextBounds(str, 0, str.length(), bounds);
	}

    /** True for a real date and time written yyyyMMddHHmmss. */
    public static boolean isValidTime(String text) {
        if (text == null || text.length() != 14 || !isNumeric(text)) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.US);
        // Strict parsing rejects out-of-range fields such as month 13 or hour 25, which lenient
        // mode would roll into the next year or day.
        format.setLenient(false);
        try {
            format.parse(text);
            return true;
        } catch (java.text.ParseException e) {
            return false;
        }
    }
}
