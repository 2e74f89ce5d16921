package com.norverex.kcnew.cockroach;

import android.content.Context;
import android.os.Looper;

/**
 * Keeps the app alive after an uncaught exception: a background thread just ends, and the main
 * thread takes up its message loop again.
 */
public final class CrashHandler {
    private CrashHandler() {
    }

    public static void install(Context context, final CrashHandler2 handler) {
        final Thread mainThread = Looper.getMainLooper().getThread();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            if (thread != mainThread) {
                handler.onUncaughtException(thread, e);
                return;
            }
            Throwable error = e;
            while (true) {
                handler.onExceptionDetails(error);
                handler.onException(error);
                handler.onRecover();
                try {
                    Looper.loop();
                } catch (Throwable next) {
                    error = next;
                }
            }
        });
    }
}
