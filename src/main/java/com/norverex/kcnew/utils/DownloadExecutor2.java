/*
 * Runs submitted tasks one at a time, in submission order, on one pooled thread. getInstance must
 * run first, because its constructor assigns the static serialExecutor that execute uses.
 * SerialExecutor2 wraps each task so that, when it finishes, the next queued task goes to
 * poolExecutor. This class has its own queue, pool and thread, separate from the other download
 * executors.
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

public class DownloadExecutor2 {
    private static DownloadExecutor2 instance;
    /**
     * Null until getInstance has created the instance, since only the constructor assigns it.
     */
    public static Executor serialExecutor;

    private DownloadExecutor2() {
        serialExecutor = new SerialExecutor2();
    }

    public static DownloadExecutor2 getInstance() {
        if (instance == null) {
            instance = new DownloadExecutor2();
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

    private static class SerialExecutor2 implements Executor {
        final ArrayDeque<Runnable> tasks;
        Runnable active;

        SerialExecutor2() {
            tasks = new ArrayDeque<Runnable>();
        }

        public synchronized void execute(final Runnable r) {
            tasks.offer(new Runnable() {
                public void run() {
                    try {
                        r.run();
                    } finally {
                        // The finally block keeps the chain moving when a task throws; without it
                        // active would stay non-null and the queue would stall.
                        scheduleNext();
                    }
                }
            });
            // Schedules directly only when no task is active; otherwise the running wrapper polls
            // this task when it finishes.
            if (active == null) {
                scheduleNext();
            }
        }

        protected synchronized void scheduleNext() {
            // A null poll clears active, so the next execute call starts a new chain.
            if ((active = tasks.poll()) != null) {
                poolExecutor.execute(active);
            }
        }
    }
}
