/*
 * Downloads a zip with OkHttpUtils into a save directory, reports percent progress, then unzips it
 * on a pool thread into the target folder. For four known folders a completion flag is stored in
 * SpUtils after a successful unzip. The callback gets onFinish for an empty name, a download
 * error, and after the unzip, whether it succeeded or threw an IOException, so callers cannot tell
 * success from failure by that call alone.
 */
package com.norverex.kcnew.utils;

import android.text.TextUtils;

import com.example.administrator.common.common_utils.MainThreadExecutor;
import com.example.administrator.common.common_utils.ThreadPoolManager;
import com.example.administrator.utilcode.FileUtils2;
import com.example.administrator.utilcode.LogUtils;
import com.example.administrator.utilcode.SpUtils;
import com.example.administrator.utilcode.ZipUtils;
import com.norverex.kcnew.okHttpCallBack.DownloadResCallBack;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;

public class ResourceDownloader {
    public static void downloadAndUnzipDefault(String url, String name, final String folder, final DownloadResCallBack callback) {
        // Saves into StorageUtils.getPhotoDir("") before unzipping into folder.
        downloadAndUnzip(url, name, folder, StorageUtils.getPhotoDir(""), callback);
    }

    public static void downloadAndUnzip(String url, String name, final String folder, String saveDir, final DownloadResCallBack callback) {
        // An empty name gives no file or request tag, so it finishes at once without downloading.
        if (TextUtils.isEmpty(name)) {
            callback.onFinish();
            return;
        }
        // Cancelling any request tagged with the same name and deleting the old file means a new
        // download never mixes with an earlier one's bytes.
        OkHttpUtils.getInstance().cancelTag(name);
        File file = new File(saveDir, name);
        if (file.exists()) {
            FileUtils2.delete(file);
        }
        OkHttpUtils
                .get()
                .url(url)
                .tag(name)
                .build()
                .execute(new FileCallBack(saveDir, name) {
                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        // The 0..1 fraction becomes a whole percent, truncated: 0.375 gives 37.
                        callback.onProgress((int) (progress * 100));
                    }
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        LogUtils.e("download_res","e:"+ e.getMessage());
                        // The error is only logged; the callback gets a plain onFinish with no
                        // error.
                        callback.onFinish();
                    }

                    @Override
                    public void onResponse(final File file, int i) {
                        // The unzip runs on a pool thread rather than on the thread that delivered
                        // the response.
                        ThreadPoolManager.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ZipUtils.unzipFile(file.getPath(), folder);
                                    // Flags are written only for these four folders and only after
                                    // unzipping without an IOException; other folders are unzipped
                                    // with no flag.
                                    if (folder.equals(StorageUtils.getPhotoDir("singer/"))) {
                                        SpUtils.getInstance().put("init_singer", "1");
                                    } else if (folder.equals(StorageUtils.getPhotoDir("video/"))) {
                                        SpUtils.getInstance().put("init_video", "1");
                                    } else if (folder.equals(StorageUtils.getScoreDir())) {
                                        SpUtils.getInstance().put("init_score", "1");
                                    } else if (folder.equals(StorageUtils.getPhotoDir("classify/"))) {
                                        SpUtils.getInstance().put("init_classpic", "1");
                                    }
                                    MainThreadExecutor.getInstance().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onFinish();
                                        }
                                    });
                                } catch (IOException ex) {
                                    // A failed unzip still calls onFinish, and the downloaded zip
                                    // is left in saveDir.
                                    LogUtils.i("tag", "解压失败： " + ex.getMessage());
                                    ex.printStackTrace();
                                    MainThreadExecutor.getInstance().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onFinish();
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
    }
}
