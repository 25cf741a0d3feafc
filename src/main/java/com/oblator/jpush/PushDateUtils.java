package com.oblator.jpush;

import java.util.Calendar;
import java.util.Date;

/**
 * The registration date of a push setting, written as PushSetTimeActivity writes it: year, month
 * (0-based) and day of month run together without padding.
 */
public final class PushDateUtils {

    private PushDateUtils() {
    }

    public static String format(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return String.valueOf(calendar.get(Calendar.YEAR))
                + calendar.get(Calendar.MONTH)
                + calendar.get(Calendar.DAY_OF_MONTH);
    }
}
