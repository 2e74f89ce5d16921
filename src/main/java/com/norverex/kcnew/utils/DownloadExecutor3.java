/*
 * Serialises submitted tasks onto one pool thread in the order they arrive. getInstance's
 * constructor sets the static serialExecutor used by execute. SerialExecutor3 holds the pending
 * tasks and hands them to poolExecutor one at a time, each wrapper scheduling its successor on
 * completion. Its queue, pool and thread are separate from those of the other two executor
 * classes.
 */
package com.norverex.kcnew.utils;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadExecutor3 {
    private static DownloadExecutor3 instance;
    /**
     * Assigned only in the constructor, so it is null before the first getInstance call.
     */
    public static Executor serialExecutor;

    private DownloadExecutor3() {
        serialExecutor = new SerialExecutor3();
    }

    public static DownloadExecutor3 getInstance() {
        if (instance == null) {
            instance = new DownloadExecutor3();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        serialExecutor.execute(runnable);
    }

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "MyDownloadManager #" + threadNumber.getAndIncrement());
        }
    };
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue(500);
    public static final Executor poolExecutor = new ThreadPoolExecutor(
            1,
            1,
            1,
            TimeUnit.SECONDS,
            workQueue,
            threadFactory
    );

    private static class SerialExecutor3 implements Executor {
        final ArrayDeque<Runnable> tasks;
        Runnable active;

        SerialExecutor3() {
            tasks = new ArrayDeque<Runnable>();
        }

        public synchronized void execute(final Runnable r) {
            tasks.offer(new Runnable() {
                public void run() {
                    try {
                        r.run();
                    } finally {
                        // Because this is a finally block, an exception from r still leads to the
                        // next task being scheduled.
                        scheduleNext();
                    }
                }
            });
            // Only an idle executor schedules immediately; a busy one leaves the task for the
            // current wrapper's finally block.
            if (active == null) {
                scheduleNext();
            }
        }

        protected synchronized void scheduleNext() {
            // When the queue is empty this sets active to null, marking the executor idle for the
            // next execute.
            if ((active = tasks.poll()) != null) {
                poolExecutor.execute(active);
            }
        }
    }
}
