package com.example.administrator.utilcode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the server and the app's file names write them.
 */
public final class TimeUtils {
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String FILE_TIME_PATTERN = "yyyyMMddHHmmss";

    private TimeUtils() {
    }

    /**
     * The current local time as yyyyMMddHHmmss, the form the recordings' file names use.
     */
    public static String getNowTimeString() {
        return new SimpleDateFormat(FILE_TIME_PATTERN, Locale.getDefault()).format(new Date());
    }

    /**
     * The time from now until the given yyyy-MM-dd HH:mm:ss time, in the given unit of
     * milliseconds (1000 gives seconds); negative once the time has passed. A time that cannot
     * be read counts as long past.
     */
    public static long getTimeSpanByNow(String time, int unit) {
        long millis;
        try {
            millis = new SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            millis = 0L;
        }
        return (millis - System.currentTimeMillis()) / unit;
    }
}
