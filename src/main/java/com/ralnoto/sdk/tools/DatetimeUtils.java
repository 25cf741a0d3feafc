/*
 * Converts between epoch-millisecond timestamps (and a few in seconds), "yyyy-MM-dd
 * HH:mm:ss"-style strings and Calendars, across GMT, GMT+8 and the JVM default zone. Three static
 * formatters hold shared state: two are pinned to GMT and one carries the default zone captured
 * when the class was initialized. The two Calendar getters format first and then read that same
 * formatter's internal calendar, so their calls must stay in that order. The other methods build a
 * fresh formatter on each call. Several methods shift an instant by formatting it in one zone and
 * re-parsing the text in another. Depending on the method, a parse failure yields null, 0, a
 * printed stack trace or an IllegalArgumentException.
 */
package com.ralnoto.sdk.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DatetimeUtils {

    /**
     * Shared second-precision formatter, switched to GMT in the static block. The parse and format
     * helpers near the top of the class use it, so their text is UTC wall-clock time.
     */
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Millisecond-precision counterpart of simpleDateFormat. It is created and pinned to GMT in
     * the static block below.
     */
    private static SimpleDateFormat simpleDateFormatMS;

    // date(yyyy年MM月dd日HH时mm分ss秒) <=> timestamp(long)
    public final static String DATETIME_FORMAT1 = "yyyy年MM月dd日HH时mm分ss秒";

    // date(yyyy-MM-dd HH:mm:ss) <=> timestamp(long)
    public final static String DATETIME_FORMAT2 = "yyyy-MM-dd HH:mm:ss";

    static {
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Etc/GMT"));
        simpleDateFormatMS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        simpleDateFormatMS.setTimeZone(TimeZone.getTimeZone("Etc/GMT"));
    }

    /**
     * Initialized after the static block and never given a zone, so it keeps the JVM default zone
     * from class initialization. A later TimeZone.setDefault does not change it.
     */
    private static SimpleDateFormat simpleDateFormatZone = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * Parses as GMT and returns the epoch millis as decimal text, for example "1970-01-01
     * 00:00:10" gives "10000". Any parse exception, including one from null input, returns null.
     */
    public static String dateToTimestamp(String date) {
        Date simpleDate = null;
        try {
            simpleDate = simpleDateFormat.parse(date);
        } catch (Exception e) {
            return null;
        }
        return String.valueOf(simpleDate.getTime());
    }

    /**
     * Formats in GMT with no milliseconds.
     */
    public static String timestampToDate(long timestamp) {
        Date date = new Date(timestamp);
        return simpleDateFormat.format(date);
    }

    /**
     * Returns 0 on failure, which is the same value a GMT epoch string yields, so callers cannot
     * tell the two apart.
     */
    public static long dateToTimestampLong(String date) {
        long timestamp = 0;
        try {
            timestamp = simpleDateFormat.parse(date).getTime();
        } catch (Exception e) {
            return timestamp;
        }
        return timestamp;
    }

    /**
     * Despite the name, this formats in GMT (simpleDateFormatMS) and keeps milliseconds.
     */
    public static String timestampToDateAsCurrentZone(long timestamp) {
        Date date = new Date(timestamp);
        return simpleDateFormatMS.format(date);
    }

    /**
     * Writes the instant as GMT wall-clock text and re-reads that text in the default zone, so the
     * result is timestamp minus the default offset. With a GMT+8 default, 0 becomes -28800000.
     * Returns 0 if parsing fails.
     */
    public static long timestampOfCuurentZoneFromTimestamp(long timestamp) {
        Date date = new Date(timestamp);
        String dateStr = simpleDateFormatMS.format(date);
        Date dateZone = null;
        try {
            dateZone = simpleDateFormatZone.parse(dateStr);
        } catch (Exception e) {
            return 0;
        }
		return dateZone.getTime();
	}

    public static long timestampFromDatetime(short year, short month, short date, short hours, short minutes, short seconds) {
        // Fields are joined without zero padding, for example month 3 gives "3". The numeric
        // fields still parse, and lenient parsing rolls over out-of-range values such as month 13.
        String dateStr = year + "-" + month + "-" + date + " " + hours + ":" + minutes + ":" + seconds;
        long timestamp = 0;
        try {
            timestamp = simpleDateFormat.parse(dateStr).getTime();
        } catch (Exception e) {
            return timestamp;
        }
        return timestamp;
    }


    /**
     * 根据时间戳返回Calendar
     *
     * @param timestamp
     * @return
     */
    public static Calendar dateFromtimestamp(long timestamp) {
        // Inputs up to 1000 ms return null. format() sets the formatter's own Calendar to this
        // instant, and the caller gets a copy of it.
        if (timestamp <= 1000)
            return null;
        Date date = new Date(timestamp);
        // The returned string is discarded; the call is made only for its effect on the
        // formatter's calendar.
        simpleDateFormat.format(date);
        // The clone keeps the GMT zone, so fields such as HOUR_OF_DAY read as UTC.
        return (Calendar) simpleDateFormat.getCalendar().clone();
    }

    /**
     * 根据时间戳返回Calendar
     *
     * @param timestamp
     * @return
     */
    public static Calendar dateFromtimestampWithZone(long timestamp) {
        // Same as dateFromtimestamp, but the Calendar carries simpleDateFormatZone's default zone.
        if (timestamp <= 1000)
            return null;
        Date date = new Date(timestamp);
        simpleDateFormatZone.format(date);
        return (Calendar) simpleDateFormatZone.getCalendar().clone();
    }

    public static long date2Timestamp(String date, String format) {
        // The caller supplies the pattern, and an invalid one throws from this constructor,
        // outside the try. Parsing uses the default zone and Locale.CHINA. Failure prints the
        // stack trace and returns 0.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.CHINA);
        long timeStamp = 0;
        try {
            timeStamp = simpleDateFormat.parse(date).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStamp;
    }

    /**
     * Same output as timestampToDate: GMT, second precision.
     */
    public static String stampToDate(long timeStamp) {
        Date date = new Date(timeStamp);
        return simpleDateFormat.format(date);
    }

    /**
     * 根据当前时间戳获取年月日
     *
     * @param timeStamp
     * @return 2018-01-09
     */
    public static String getDateByCurrentTiem(long timeStamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // format(Object) accepts the boxed long as epoch millis and renders it in the default
        // zone.
        return simpleDateFormat.format(timeStamp);
    }

    /**
     * 根据当前时间戳获取年月
     *
     * @param mCurrentTime 时间戳
     * @return 2018-01
     */
    public static String getYearDateFormat(long mCurrentTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        return simpleDateFormat.format(mCurrentTime);
    }

    /**
     * 根据timeStamp时间戳获取年
     *
     * @param timeStamp
     * @return 2018-01-09 ==》2018
     */
    public static int getYearByTimeStamp(long timeStamp) {
        // Unlike timestampToDate, timeStampToDate uses the default zone. The fixed substring
        // offsets rely on "yyyy" giving four digits, which holds for years up to 9999.
        String date = timeStampToDate(timeStamp);
        return Integer.parseInt(date.substring(0, 4));
    }

    /**
     * 根据timeStamp时间戳获取月份
     *
     * @param timeStamp
     * @return 2018-01-09 ==》01
     */
    public static int getMonthByTimeStamp(long timeStamp) {
        String date = timeStampToDate(timeStamp);
        return Integer.parseInt(date.substring(5, 7));
    }

    /**
     * 根据timeStamp时间戳获取日
     *
     * @param timeStamp
     * @return 2018-01-09 ==》09
     */
    public static int getDayByTimeStamp(long timeStamp) {
        String date = timeStampToDate(timeStamp);
        return Integer.parseInt(date.substring(8, 10));
    }

    /**
     * 根据时间戳转日期
     *
     * @param timeStamp 时间戳(ms)
     * @return Y-m-d H:i:s
     */
    public static String timeStampToDate(long timeStamp) {
        Date date = new Date(timeStamp);
        // A per-call formatter on the default zone, unlike the GMT shared one.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(date);
    }

    /**
     * 时间戳转字符串
     *
     * @param timeStamp
     * @return
     */
    public static String timeToDateStr(long timeStamp) {
        Date date = new Date(timeStamp);
        // Produces 14 digits with no separators, in the default zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(date);
    }

    /**
     * @param strDate
     * @return
     * @Description : 显示时将日期转为当前时区
     */
    public static String changeTimeZone(String strDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String subTimeZone = null;
        Date date = null;
        try {
            date = sdf.parse(strDate);
            TimeZone tzGMT8 = TimeZone.getTimeZone("GMT+8");
            TimeZone tzSystem = TimeZone.getDefault();
            if (date != null) {
                // Raw offsets ignore daylight saving. With a GMT+0 system the offset is 28800000,
                // so "12:00:00" becomes "04:00:00" of the same day.
                int offset = tzGMT8.getRawOffset() - tzSystem.getRawOffset();
                Date targetData = new Date(date.getTime() - offset);
                subTimeZone = sdf.format(targetData);
            }
        } catch (ParseException e) {
            // After a parse failure subTimeZone stays null and null is returned.
            e.printStackTrace();
        }
        return subTimeZone;
    }

    public static long getStringToDate(String dateString, String pattern) {
        // Parses in the default zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        Date date = new Date();
        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        // An unparseable string throws IllegalArgumentException.
        return date.getTime();
    }

    /**
     * @param strDate 日期字符串
     * @return
     * @Description : 按当前时区解析日期字符串并重新格式化
     */
    public static String changeDate(String strDate) {
        long ts = DatetimeUtils.getStringToDate(strDate, "yyyy-MM-dd HH:mm:ss");
        LogUtils.i("timeZoneTest", "ts: " + ts);
        // The parsed value has no milliseconds, so dividing by 1000 here and multiplying in
        // getOrderDate restores it exactly. The input is re-emitted in canonical form, and lenient
        // overflow such as hour 25 rolls into the next day.
        return DatetimeUtils.getOrderDate(ts / 1000);
    }

    /**
     * 按零时区与系统时区的偏移调整时间戳
     *
     * @param ts
     * @return
     */
    public static long formatTimestampTimeZone(long ts) {
        TimeZone tzGMT0 = TimeZone.getTimeZone("GMT+0");
        TimeZone tzSystem = TimeZone.getDefault();
        // GMT+0's raw offset is 0, so the result is ts plus the system raw offset, for example
        // +28800000 under GMT+8.
        int offset = tzGMT0.getRawOffset() - tzSystem.getRawOffset();
        Date date = new Date(ts - offset);
        return date.getTime();
    }

    // 时间戳(秒)转日期字符串
    public static String getOrderDate(long timestramp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Takes seconds; the Calendar round trip leaves the instant unchanged, and text is in the
        // default zone.
        Date date = new Date(timestramp * 1000);
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        return dateFormat.format(day.getTime());
    }

    /**
     * @param strDate
     * @return
     * @Description : 显示时将日期转为当前时区
     */
    public static String changeServerDate(String strDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Reads the text as GMT+8 and renders it in the default zone. Under GMT+0, "12:00:00"
        // becomes "04:00:00", with the system's daylight-saving rules applied.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        Date s = null;
        try {
            s = dateFormat.parse(strDate);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        return getOrderDate(s.getTime() / 1000);
    }

    /**
     * 时间戳(毫秒)转日期字符串
     *
     * @param timestramp
     * @return
     */
    public static String getAlarmDate(long timestramp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Takes milliseconds, default zone; output is identical to formatAlarmDate.
        Date date = new Date(timestramp);
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        return dateFormat.format(day.getTime());
    }

    /**
     * @param strDate
     * @return
     * @Description : 显示时将日期转为当前时区
     */
    public static String changeAlarmDate(String strDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Same conversion as changeServerDate.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        Date s = null;
        try {
            s = dateFormat.parse(strDate);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        return getOrderDate(s.getTime() / 1000);
    }

    public static long getZeroTimeZoneTS(long strDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        Date curDate = new Date(strDate);
        Date s = null;
        try {
            // Formatting to whole seconds and parsing back floors to the second: 1500 gives 1000,
            // -1500 gives -2000.
            s = dateFormat.parse(dateFormat.format(curDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s.getTime();
    }

    /**
     * @param dateString
     * @return 默认转换为东八区
     */
    public static long getStringToTimestamp(String dateString) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // Parsed as GMT+8; an unparseable string throws IllegalArgumentException.
        Date date = new Date();
        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        return date.getTime();
    }

    /**
     * 时间戳(毫秒)按当前时区转日期字符串
     *
     * @param timestramp
     * @return
     */
    public static String formatAlarmDate(long timestramp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(timestramp);
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        return dateFormat.format(day.getTime());
    }


    /**
     * 时间戳跨时区需要进行处理
     *
     * @param timestramp
     * @return
     */
    public static String formatAlarmDateWithZone(long timestramp) {
        // GMT wall-clock text is re-read in the default zone and then formatted in that zone
        // again. The returned string therefore shows the UTC wall-clock fields of timestramp.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat dateFormatWithZone = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT0"));
        String dateStr = dateFormat.format(new Date(timestramp));
        Date s = null;
        try {
            s = dateFormatWithZone.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long newTimestamp = s.getTime();
        Date date = new Date(newTimestamp);
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        return dateFormatWithZone.format(day.getTime());
    }

    /**
     * 将时间戳的零时区日期时间按当前时区重新解析
     *
     * @param timestramp
     * @return 处理后的时间戳
     */
    public static long getCheckTimeStamp(long timestramp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(timestramp);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT0"));
        String dateStr = simpleDateFormat.format(date);
        Date s = null;
        try {
            s = dateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long newTimestamp = s.getTime();
        LogUtils.i("getCheckTimeStampTest", "当前时区拿到的时间戳：" + timestramp + "转换后的零时区时间戳：" + newTimestamp);
        return newTimestamp;
    }

    /**
     * @param hh
     * @param mm
     * @param ss
     * @return 返回19800，表示5小时30分钟=5*3600+30*60 秒
     */
    public static long strTimetoTimeTamp(int hh, int mm, int ss) {
        // Computed in int and then widened, so it holds while the sum stays within int range. For
        // example 1, 0, 5 gives 3605, and negative parts are not rejected.
        return ss + mm * 60 + hh * 3600;
    }

}
