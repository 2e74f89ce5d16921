/*
 * Runs submitted tasks one at a time, in submission order, on a single named worker thread.
 * execute passes each task to a SerialExecutor, which wraps it and hands only one wrapper at a
 * time to the shared one-thread pool. When a wrapper finishes, it pulls the next one.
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

/**
 * 自定义封装的下载管理器，基于单线程线程池+串行队列，确保任务按序依次执行。
 */
public class DownloadManager {

    // 单例实例
    private static DownloadManager instance;

    // 工作队列最大容量
    private static final int MAX_QUEUE_SIZE = 500;
    // 线程计数器（线程命名用）
    private static final AtomicInteger threadNumber = new AtomicInteger(1);

    // 线程池工厂，自定义线程名称
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // Each new thread takes the next counter value, so the first is named
            // "MyDownloadManager #1".
            return new Thread(r, "MyDownloadManager #" + threadNumber.getAndIncrement());
        }
    };

    // 任务队列，存放 Runnable 任务
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(MAX_QUEUE_SIZE);

    // 自定义单线程线程池
    public static final Executor threadPool = new ThreadPoolExecutor(
            1,                    // 核心线程数
            1,                    // 最大线程数
            1, TimeUnit.SECONDS,   // 线程存活时间
            workQueue,             // 任务队列
            threadFactory          // 线程工厂
    );

    // 串行执行器
    public static Executor serialExecutor;

    // 私有化构造方法，初始化串行执行器
    private DownloadManager() {
        // serialExecutor is static but assigned here, so it stays null until the first getInstance
        // call; execute depends on that order.
        serialExecutor = new SerialExecutor();
    }

    /**
     * 获取单例
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * 提交一个任务，串行执行
     */
    public void execute(Runnable r) {
        serialExecutor.execute(r);
    }

    /**
     * 串行线程池
     */
    private static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
        Runnable active;

        protected synchronized void runNext() {
            // Polling an empty deque sets active back to null, which marks the executor idle so
            // the next execute starts a task itself.
            if ((active = tasks.poll()) != null) {
                // threadPool is public, so tasks given to it directly share its one thread and
                // 500-slot queue with these wrappers.
                threadPool.execute(active);
            }
        }

        @Override
        public synchronized void execute(final Runnable r) {
            tasks.offer(new Runnable() {
                public void run() {
                    try {
                        r.run();
                    } finally {
                        // The finally block starts the next task even when r throws. With A then B
                        // submitted, A's wrapper starts B's, and after B the deque is empty.
                        runNext();
                    }
                }
            });
            // Only an idle executor starts work here; otherwise the running wrapper picks this
            // task up when it finishes.
            if (active == null) {
                runNext();
            }
        }
    }
}
