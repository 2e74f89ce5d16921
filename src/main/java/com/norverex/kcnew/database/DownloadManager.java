/*
 * Runs downloads and file deletions one after another on a background thread. downloadAsync and
 * deleteFileAsync wrap their work in a Runnable for the shared SerialExecutor, which passes one
 * task at a time to the single-thread pool downloadExecutor. doDownload streams a URL into a
 * temporary file and posts EventBus progress as it goes. It renames the file onto the final path
 * only when the data is complete, and reports results solely as EventBus messages with integer
 * codes.
 */
package com.norverex.kcnew.database;

import android.text.TextUtils;

import com.example.administrator.utilcode.LogUtils;
import com.example.administrator.utilcode.SpUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import event2.EventMessage;

/**
 * 应用串行下载管理
 */

public class DownloadManager {
    private static final String TAG = "MyDownloadManager";
    private static DownloadManager instance;
    private File downLoadFile;
    /**
     * Static, so all callers share one queue; it is assigned in the constructor and stays null
     * until getInstance has run once.
     */
    public static Executor executor;

    private DownloadManager() {
        executor = new SerialExecutor();
    }

    private void deleteFile(String downloadPath) {
        File s = new File(downloadPath);

        LogUtils.logDebug(TAG, s.getPath());
        if (s.exists()) {
            if (s.delete()) {
                LogUtils.logDebug(TAG, "file is deleted");
            }
        }
    }

    /**
     * Keeps its own FIFO of wrapped tasks. A new task starts at once when nothing is active, or
     * else from the finally of the task before it. Example: three downloadAsync calls in a row
     * start the first at once, while the second and third wait in tasks until each predecessor
     * ends.
     */
    private static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
        /**
         * The task now handed to downloadExecutor. poll sets it back to null when the deque is
         * empty, which lets the next execute start work immediately.
         */
        Runnable active;
        protected synchronized void scheduleNext() {
            if ((active = tasks.poll()) != null) {
                downloadExecutor.execute(active);
            }
        }

        //调用excute方法会创建一个Runable对象给SerialExecutor 的execute方法去执行
        public synchronized void execute(final Runnable command) {
            tasks.offer(new Runnable() {
                @Override
                public void run() {
                    try {
                        //这个方法是现在就执行了
                        command.run();
                    } finally {
                        //当执行完了，在请开始对列的下一个任务
                        scheduleNext();
                    }
                }
            });
            if(active == null){
                scheduleNext();
            }
        }
    }

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, TAG + " #" + counter.getAndIncrement());
        }
    };
    /**
     * Holds at most 500 tasks, and the pool's default policy rejects submissions beyond that,
     * though SerialExecutor feeds in one task at a time.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue(500);
    /**
     * Core and maximum size are both 1, so the one-second keep-alive never retires the worker and
     * tasks run in submission order.
     */
    public static final Executor downloadExecutor = new ThreadPoolExecutor(
            1,//启动的最大数目
            1,
            1L,//等待时长
            TimeUnit.SECONDS,//时间模式
            workQueue, //保持的工作队列
            threadFactory); //线程工厂

    //下载文件
    private void doDownload(String networkFilePath, String downloadPath, String schedulePath, boolean isUpdate) {
        File downLoadFile = new File(schedulePath);
        File local = new File(downloadPath);

        if (downLoadFile.exists()) {
            if (downLoadFile.delete()) {
                downLoadFile = new File(schedulePath);
            }
        }
        InputStream is = null;
        OutputStream os = null;
        LogUtils.logDebug(TAG, "download start");
        try {
            byte[] bytes = new byte[1024];
            URL url = new URL(networkFilePath);
            is = url.openStream();
            // The length comes from a second connection on the same URL; getContentLength gives -1
            // when the server sends no length.
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            //获取文件的大小
            int length = con.getContentLength();
            os = new FileOutputStream(downLoadFile);
            int percent = 0;
            int progress = 0;
            int temp = 0;
            while (true) {
                if ((temp = is.read(bytes)) == -1) {
                    break;
                }
                os.write(bytes, 0, temp);
                //累计
                progress += temp;
                // Progress is computed only when the length is known. Example: length 2048 and
                // progress 1024 gives 1024/2048*100 = 50, and code 1032 is posted only when this
                // whole percent changes.
                if (length > 0) {
                    int current = (int) ((float) progress / length * 100);
                    if(percent != current) {
                        EventBus.getDefault().post(new EventMessage<Integer>(1032, current));
                        percent = current;
                    }
                }
            }
            // The temporary file replaces the local one only if the percentage reached 100 or the
            // length was unknown. A short read posts 1012 and leaves the temporary file behind.
            if(percent == 100 || length <= 0) {
                if (downLoadFile.renameTo(local)) {                                 //下载完成后改名为本地文件，保证任务结束时文件完好，可供本地使用
                    LogUtils.logDebug(TAG, "download end");
                    EventBus.getDefault().post(new EventMessage(1011));
                }
                else
                    EventBus.getDefault().post(new EventMessage(1012));
            }
            else {
                EventBus.getDefault().post(new EventMessage(1012));
            }
            os.close();
            is.close();
        } catch (IOException e) {
            LogUtils.log("e: " + e.getMessage());
            e.printStackTrace();
            if(TextUtils.isEmpty(SpUtils.getInstance().getString("database_version"))){
                EventBus.getDefault().post(new EventMessage(1012));
            } else{
                EventBus.getDefault().post(new EventMessage(1034));
            }
        } finally {
            try {
                if (os != null) os.close();
            } catch (IOException ignored) {
            }
            try {
                if (is != null) is.close();
            } catch (IOException ignored) {
            }
        }

    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void deleteFileAsync(final String filePath) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                deleteFile(filePath);
            }
        });
    }

    //简化异步接口
    public void downloadAsync(final String networkFilePath, final String downloadPath, final String schedulePath, final boolean isUpdate) {
        // If doDownload throws a runtime exception, the wrapper's finally in SerialExecutor still
        // starts the next queued task.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                doDownload(networkFilePath, downloadPath, schedulePath, isUpdate);
            }
        });

    }

    public File getDownloadFile() { return downLoadFile; }


}
