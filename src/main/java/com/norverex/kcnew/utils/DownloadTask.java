/*
 * Streams an HTTP resource into the file named by a TaskInfo, resuming from its completed length,
 * and on a full read renames the ".download" file to its final name. The "key_storage_mode"
 * setting picks the writer: "0" writes through a RandomAccessFile, any other value through an
 * output stream from ExternalStorageUtils. After each chunk the task's completed length is raised,
 * so other code can read progress from the TaskInfo. cancel() sets a volatile flag that the read
 * loop checks between chunks. IOExceptions are logged, and the finally block closes what was
 * opened and disconnects.
 */
package com.norverex.kcnew.utils;

import com.example.administrator.utilcode.LogUtils;
import com.example.administrator.utilcode.SpUtils;
import com.norverex.kcnew.app.PcApplication;
import com.norverex.kcnew.entity.TaskInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import event2.EventMessage;
import org.greenrobot.eventbus.EventBus;

public class DownloadTask implements Runnable {
    private final TaskInfo taskInfo;
    /**
     * Volatile so that a cancel() from another thread is seen by the read loop in run().
     */
    private volatile boolean cancelled;

    public DownloadTask(TaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    @Override
    public void run() {
        // Cleared at the start of every run, so the same task can be run again after it was
        // cancelled.
        cancelled = false;
        byte[] buffer = new byte[8192];
        BufferedInputStream bis = null;
        OutputStream os = null;
        HttpURLConnection conn = null;

        RandomAccessFile raf = null;
        String storageMode = SpUtils.getInstance().get("key_storage_mode", "0");

        try {
            String fileName = taskInfo.getName();
            File destFile = new File(taskInfo.getPath() + "/" + fileName);
            if (storageMode.equals("0")) {
                // "rwd" writes each update to the file content synchronously, so bytes counted in
                // completedLen are already on storage.
                raf = new RandomAccessFile(destFile, "rwd");
            } else {
                // The stream appends, so a task from the first byte drops what an earlier one left.
                os = ExternalStorageUtils.openOutputStream(PcApplication.getApplication(), ExternalStorageUtils.prepareTarget(destFile, taskInfo.getCompletedLen() > 0, PcApplication.getApplication()));
            }
            URL url = new URL(taskInfo.getUrl());
            /**
             * 设置连接属性
             */
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(120000);
            conn.setReadTimeout(120000);

            conn.setRequestMethod("GET");
            /**
             * 判断文件的长度
             */
            long contentLen = taskInfo.getContentLen();

            long endPos;
            LogUtils.i("预下载", "长度: " + contentLen + ",storageMode: " + storageMode);
            // A length of 0 means it is not yet known: it is read from the header and the whole
            // body is requested. Otherwise a Range from completedLen to contentLen is sent, e.g.
            // 4096 done of 10000 gives "bytes=4096-10000".
            if (contentLen == 0) {
                String lenField = conn.getHeaderField("content-length");
                if (lenField == null) {
                    // Without a length the progress poll cannot measure this part; stop, logged below.
                    throw new IOException("no content-length: " + taskInfo.getUrl());
                }
                contentLen = Long.parseLong(lenField);
                taskInfo.setContentLen(contentLen);

            } else {
                endPos = contentLen;
                conn.setRequestProperty("Range", "bytes=" + taskInfo.getCompletedLen() + "-" + endPos);
            }
            /**
             * 定位到已下载的位置
             */
            if (storageMode.equals("0")) {
                // Seeking to the saved length appends new bytes after those from an earlier run;
                // with 0 done, writing starts at the beginning.
                raf.seek(taskInfo.getCompletedLen());
            } else if (os == null) {
                // Covers the case where the open above returned null; the stream then goes
                // straight to destFile.
                os = ExternalStorageUtils.openOutputStream(PcApplication.getApplication(), destFile);

            }
            /**
             * 设置输入流
             */
            conn.connect();
            bis = new BufferedInputStream(conn.getInputStream());
            int readLen = 0;//每次读取到的长度
            // The loop stops on cancel or at end of stream, and readLen keeps its last value, so
            // -1 afterwards means the body was fully read.
            while ((!cancelled) && (-1 != (readLen = bis.read(buffer)))) {
                if (storageMode.equals("0")) {
                    if (raf != null) {
                        raf.write(buffer, 0, readLen);
                    }
                } else {
                    if (os != null) {
                        os.write(buffer, 0, readLen);
                    }
                }

                // Grows by each chunk, e.g. three full reads of the 8192-byte buffer add 24576.
                taskInfo.setCompletedLen(taskInfo.getCompletedLen() + readLen);
            }
            // Only a complete read is renamed; a cancelled or failed task keeps its ".download"
            // file for a later resume.
            if (readLen == -1) {
                File destFile2;
                //重命名文件
                if (fileName.indexOf(".mp4") == -1) {
                    destFile2 = new File(taskInfo.getPath() + "/" + fileName.replace(".download", ""));
                } else {
                    destFile2 = new File(taskInfo.getPath() + "/" + fileName.replace(".mp4.download", ".kc"));
                }
                if (storageMode.equals("0")) {
                    boolean success = destFile.renameTo(destFile2);
                    if (!success) {
                        LogUtils.d("预下载", "重命名失败: " + "file：" + destFile.getPath() + "，file2：" + destFile2.getPath());
                        // A failed rename posts event 2046 with the name minus ".download"; the
                        // file stays under its old name.
                        EventBus.getDefault().post(new EventMessage<>(2046, fileName.replace(".download", "")));
                    }
                    // Logged whether or not the rename succeeded.
                    LogUtils.d("预下载", "下载完了: " + "file：" + destFile.getPath() + "，file2：" + destFile2.getPath());
                } else {
                    boolean success = ExternalStorageUtils.moveFile(PcApplication.getApplication(), destFile, destFile2);
                    if (!success) {
                        LogUtils.d("预下载", "重命名失败: " + "file：" + destFile.getPath() + "，file2：" + destFile2.getPath());
                        EventBus.getDefault().post(new EventMessage<>(2046, fileName.replace(".download", "")));
                    }
                    LogUtils.d("预下载", "下载完了: " + "file：" + destFile.getPath() + "，file2：" + destFile2.getPath());
                }

            } else {
                LogUtils.d("预下载", "下载停止了");
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("预下载", e.toString());
        } finally {
            // Each close has its own try, so one close that throws does not skip the others.
            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 取消此任务
     */
    public void cancel() {
        // Takes effect only at the next chunk boundary; a read already waiting can block for up to
        // the 120-second read timeout.
        cancelled = true;
    }
}
