package com.example.administrator.utilcode;

import android.util.Log;

/**
 * The app's logger on android.util.Log. Every method takes the same arguments: with two or more,
 * the first is the tag and the rest are joined by spaces into the message; a single argument is
 * logged under the default tag. A Throwable is written with its stack trace. The many names are
 * the same logger at the level that each name says; the others log at debug level.
 */
public final class LogUtils {
    private static final String DEFAULT_TAG = "LogUtils";
    private static final Config CONFIG = new Config();

    private LogUtils() {
    }

    public static Config getConfig() {
        return CONFIG;
    }

    public static void verbose(Object... contents) {
        write(Log.VERBOSE, contents);
    }

    public static void d(Object... contents) {
        write(Log.DEBUG, contents);
    }

    public static void debug(Object... contents) {
        write(Log.DEBUG, contents);
    }

    public static void logDebug(Object... contents) {
        write(Log.DEBUG, contents);
    }

    public static void log(Object... contents) {
        write(Log.DEBUG, contents);
    }

    public static void logTag(Object... contents) {
        write(Log.DEBUG, contents);
    }

    public static void logMessage(Object... contents) {
        write(Log.DEBUG, contents);
    }

    public static void logValue(Object... contents) {
        write(Log.DEBUG, contents);
    }

    public static void logRequest(Object... contents) {
        write(Log.DEBUG, contents);
    }

    public static void logVersion(Object... contents) {
        write(Log.DEBUG, contents);
    }

    public static void print(Object... contents) {
        write(Log.DEBUG, contents);
    }

    public static void n(Object... contents) {
        write(Log.DEBUG, contents);
    }

    public static void i(Object... contents) {
        write(Log.INFO, contents);
    }

    public static void info(Object... contents) {
        write(Log.INFO, contents);
    }

    public static void w(Object... contents) {
        write(Log.WARN, contents);
    }

    public static void e(Object... contents) {
        write(Log.ERROR, contents);
    }

    public static void error(Object... contents) {
        write(Log.ERROR, contents);
    }

    public static void logError(Object... contents) {
        write(Log.ERROR, contents);
    }

    private static void write(int priority, Object[] contents) {
        if (!CONFIG.logSwitch || contents == null || contents.length == 0) {
            return;
        }
        String tag = DEFAULT_TAG;
        int first = 0;
        if (contents.length > 1 && contents[0] instanceof CharSequence) {
            tag = contents[0].toString();
            first = 1;
        }
        StringBuilder message = new StringBuilder();
        for (int i = first; i < contents.length; i++) {
            if (i > first) {
                message.append(' ');
            }
            Object content = contents[i];
            message.append(content instanceof Throwable
                    ? Log.getStackTraceString((Throwable) content) : String.valueOf(content));
        }
        Log.println(priority, tag, message.toString());
    }

    /**
     * Settings of the logger. With the switch off nothing is written.
     */
    public static final class Config {
        private volatile boolean logSwitch = true;

        private Config() {
        }

        public Config setLogSwitch(boolean logSwitch) {
            this.logSwitch = logSwitch;
            return this;
        }
    }
}
