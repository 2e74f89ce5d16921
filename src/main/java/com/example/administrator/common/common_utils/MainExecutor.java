package com.example.administrator.common.common_utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts tasks to the main thread.
 */
public final class MainExecutor {
    private static final MainExecutor INSTANCE = new MainExecutor();

    private MainExecutor() {
    }

    public static MainExecutor getInstance() {
        return INSTANCE;
    }

    public void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
