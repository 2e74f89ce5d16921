/*
 * Helpers that return null or a default value instead of throwing. They cover the parameters of a
 * LogInfo, including the one held by the KTVControlUtils singleton, date parsing and formatting,
 * number parsing with fallbacks, and an installed-package check. The pattern-based date methods
 * build a SimpleDateFormat in the default locale and hand it to their DateFormat counterparts.
 * parseInt and parseFloat delegate to the variants that take a default.
 */
package com.norverex.kcnew.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.norverex.kcnew.entity.LogInfo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 解析
 */
public class ParseUtils {

    public static LogInfo.DataBean.ParametersBean getCurrentParameters() {
        try {
            // Any exception along this chain, such as a null LogInfo or data object, is caught and
            // null is returned.
            return KTVControlUtils.getInstance().getLogInfo().getData().getParameters();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static LogInfo.DataBean.ParametersBean getParametersOf(LogInfo logInfo) {
        try {
            // A null logInfo, or a null data object inside it, yields null.
            return logInfo.getData().getParameters();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void saveLog(LogInfo logInfo) {
        try {
            KTVControlUtils.getInstance().setLogInfo(logInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Date parseDate(String source, DateFormat fmt) {
        try {
            // A null or empty source returns null without parsing, as does a ParseException.
            // DateFormat.parse ignores text after a parsable prefix.
            if (!TextUtils.isEmpty(source)) {
                return fmt.parse(source);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Date parseDatePattern(String source, String pattern) {
        return parseDate(source, new SimpleDateFormat(pattern, Locale.getDefault()));
    }

    public static String formatDate(Date date, String pattern) {
        return formatDateWith(date, new SimpleDateFormat(pattern, Locale.getDefault()));
    }

    public static String formatDateWith(Date date, DateFormat fmt) {
        try {
            // Any exception from formatting is swallowed and reported as null.
            return fmt.format(date);
        } catch (Exception e) {
            return null;
        }
    }

    public static float parseFloat(String number) {
        return parseFloatOr(number, 0.0f);
    }

    public static float parseFloatOr(String number, float defaultValue) {
        if (TextUtils.isEmpty(number)) {
            return defaultValue;
        }
        try {
            // Float.parseFloat trims surrounding whitespace, so " 1.5" gives 1.5, while "abc"
            // falls back to defaultValue.
            return Float.parseFloat(number);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static int parseInt(String number) {
        return parseIntOr(number, 0);
    }

    public static int parseIntOr(String number, int defaultValue) {
        if (TextUtils.isEmpty(number)) {
            return defaultValue;
        }
        try {
            // Integer.parseInt accepts no whitespace, so " 7" returns defaultValue, as does a
            // number outside the int range.
            return Integer.parseInt(number);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static boolean isPackageInstalled(Context ctx, String packageNmae) {
        boolean result = false;
        // A null context or package name skips the lookup and gives false.
        if (ctx != null && packageNmae != null) {
            PackageManager packageManager = ctx.getPackageManager();
            try {
                // Success is judged only by this call not throwing NameNotFoundException; the
                // returned info is not used.
                packageManager.getPackageInfo(packageNmae, 256);
                result = true;
            } catch (PackageManager.NameNotFoundException ignore) {
            }
        }
        return result;
    }
}
