/*
 * Produces timestamped file names, optionally prefixed, and locates the app's external cache
 * directory with a Movies subfolder under it.
 */
package com.norverex.kcnew.utils.mediaprojection.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaFileUtils {
    /**
     * The pattern gives an 18-character stamp: eight date digits, an underscore, then hours,
     * minutes, seconds and milliseconds.
     */
    private static final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault());
    private static final Date date = new Date();

    public static File getMoviesDirectory(Context context) {
        return new File(getCacheDirectory(context), Environment.DIRECTORY_MOVIES);
    }


    /**
     * A null or empty prefix leaves the bare stamp, while prefix "rec" gives "rec_" followed by
     * the stamp.
     */
    public static String createNameWithPrefix(String prefix) {
        date.setTime(System.currentTimeMillis());
        String time = formatter.format(date);
        if (!TextUtils.isEmpty(prefix)) {
            time = prefix + "_" + time;
        }
        return time;
    }

    public static File getCacheDirectory(Context context) {

        return context.getExternalCacheDir();
    }

    public static String createDefaultName() {
        return createNameWithPrefix(null);
    }
}
