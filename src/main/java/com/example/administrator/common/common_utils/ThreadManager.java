package com.example.administrator.common.common_utils;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on worker threads. A thread is started whenever none is idle, so a task that loops
 * for a long time never holds up the others; idle threads end after a minute.
 */
public final class ThreadManager {
    private static final ThreadManager INSTANCE = new ThreadManager();

    private final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());

    private ThreadManager() {
    }

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    /**
     * Drops the task if it still waits to start. This pool starts every task at once, so in
     * practice nothing waits, and a running task is not stopped.
     */
    public void remove(Runnable task) {
        executor.remove(task);
    }
}
