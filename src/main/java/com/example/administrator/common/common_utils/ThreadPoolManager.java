package com.example.administrator.common.common_utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A pool of worker threads for the app's background work, one thread per processor.
 */
public final class ThreadPoolManager {
    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

    private final ExecutorService executor =
            Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

    private ThreadPoolManager() {
    }

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
