package com.norverex.kcnew.database;

import com.example.administrator.utilcode.FileUtils2;
import com.norverex.kcnew.control.BoxApi;
import com.norverex.kcnew.entity.DownLoadPathInfo;
import com.norverex.kcnew.utils.StorageUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.callback.DownLoadPathCallback;
import okhttp3.Call;
import okhttp3.Response;

/**
 * Saves remote files to local paths and skips any path that already holds a file.
 */
public class FileDownloader {
    private static FileDownloader instance;
    public static FileDownloader getInstance() {
        ensureInstance();
        return instance;
    }
    /**
     * Creates the shared instance on first use.
     */
    private static void ensureInstance() {
        if (instance == null)
            instance = new FileDownloader();
    }

    /**
     * filePath is both the name sent to BoxApi and the path under the score directory where the
     * file is saved.
     */
    public void downloadFromServer(String filePath) {
        final String savePath = StorageUtils.getScoreDir() + "/" + filePath;
        BoxApi.getInstance().downloadFile("2", filePath, new DownLoadPathCallback() {
            @Override
            public void onResponse(DownLoadPathInfo downLoadPathInfo, int i) {
                // The real download URL comes from the BoxApi response; nothing happens when that
                // response is null.
                if (downLoadPathInfo != null) {
                    String url = downLoadPathInfo.getData().getFilePath();
                    // This is checked after the lookup, so an existing file still costs one BoxApi
                    // request but no download.
                    if (FileUtils2.isFileExists(savePath)) {
                        return;
                    }
                    OkHttpUtils.get()
                            .url(url)
                            .build()
                            .execute(new Callback() {
                                @Override
                                public Object parseNetworkResponse(Response response, int id) throws Exception {
                                    File file = null;
                                    FileOutputStream fos = null;
                                    int len = 0;
                                    try {
                                        InputStream is = response.body().byteStream();
                                        file = new File(savePath);
                                        fos = new FileOutputStream(file);
                                        BufferedInputStream in = new BufferedInputStream(is);
                                        byte[] buffer = new byte[1024];
                                        while ((len = in.read(buffer)) != -1) {
                                            fos.write(buffer, 0, len);
                                        }
                                        fos.close();
                                        in.close();
                                        is.close();
                                        return file;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        try { if (fos != null) fos.close(); } catch (IOException ignored) { }
                                    }
                                    return file;
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                }

                                @Override
                                public void onResponse(Object response, int id) {
                                }
                            });
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
            }
        });
    }

    /**
     * Same write as downloadFromServer but with a known URL; the existence check runs before any
     * request is made.
     */
    public void downloadFromUrl(final String savePath, String url) {
        if (FileUtils2.isFileExists(savePath)) {
            return;
        }

        // No lookup step here: url is requested directly and the body is written to savePath.
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        File file = null;
                        FileOutputStream fos = null;
                        int len = 0;
                        try {
                            InputStream is = response.body().byteStream();
                            file = new File(savePath);
                            fos = new FileOutputStream(file);
                            BufferedInputStream in = new BufferedInputStream(is);
                            byte[] buffer = new byte[1024];
                            while ((len = in.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                            }
                            fos.close();
                            in.close();
                            is.close();
                            return file;
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            try { if (fos != null) fos.close(); } catch (IOException ignored) { }
                        }
                        return file;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(Object response, int id) {

                    }
                });
    }
}
