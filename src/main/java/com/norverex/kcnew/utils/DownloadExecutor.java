/*
 * Runs submitted tasks one at a time, in submission order, on a single pooled thread. getInstance
 * creates the singleton, whose constructor assigns the static serialExecutor. execute queues each
 * task in SerialExecutor, which passes one wrapped task at a time to poolExecutor. When a task
 * ends, even by throwing, its wrapper polls the next one, until the queue is empty.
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

public class DownloadExecutor {
    private static DownloadExecutor instance;
    /**
     * Static, but assigned only by the constructor, so it stays null until getInstance has run
     * once.
     */
    public static Executor serialExecutor;

    private DownloadExecutor() {
        serialExecutor = new SerialExecutor();
    }

    public static DownloadExecutor getInstance() {
        if (instance == null) {
            instance = new DownloadExecutor();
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

    private static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> tasks;
        Runnable active;

        SerialExecutor() {
            tasks = new ArrayDeque<Runnable>();
        }

        public synchronized void execute(final Runnable r) {
            tasks.offer(new Runnable() {
                public void run() {
                    try {
                        r.run();
                    } finally {
                        // Runs in finally so that a throwing task still starts its successor;
                        // otherwise active would stay set and later tasks would never be
                        // scheduled.
                        scheduleNext();
                    }
                }
            });
            // Starts a chain only when nothing is in flight; otherwise the running task's finally
            // block picks this one up.
            if (active == null) {
                scheduleNext();
            }
        }

        protected synchronized void scheduleNext() {
            // Leaves active null when the queue is empty, which lets the next execute call restart
            // the chain.
            if ((active = tasks.poll()) != null) {
                poolExecutor.execute(active);
            }
        }
    }
}
