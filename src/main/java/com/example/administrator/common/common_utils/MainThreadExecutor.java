package com.example.administrator.common.common_utils;

/**
 * Posts tasks to the main thread; the same as MainExecutor under the name that its callers use.
 */
public final class MainThreadExecutor {
    private static final MainThreadExecutor INSTANCE = new MainThreadExecutor();

    private MainThreadExecutor() {
    }

    public static MainThreadExecutor getInstance() {
        return INSTANCE;
    }

    public void post(Runnable task) {
        MainExecutor.getInstance().post(task);
    }
}
