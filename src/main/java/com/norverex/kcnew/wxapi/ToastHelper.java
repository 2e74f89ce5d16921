package com.norverex.kcnew.wxapi;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.norverex.kcnew.app.PcApplication;

/**
 * Shows toasts from any thread on the application context given to init.
 */
public class ToastHelper {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void showShort(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final String text, final int duration) {
        if (appContext == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, duration).show();
        } else {
            PcApplication.getMainHandler().post(() -> Toast.makeText(appContext, text, duration).show());
        }
    }
}
